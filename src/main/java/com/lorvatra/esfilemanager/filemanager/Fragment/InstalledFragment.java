/*
 * Shows the device's installed apps in a RecyclerView with a fast scroller and a toolbar search.
 * Each time the view is created and each time the fragment resumes, a Load task fetches the list
 * through FileUtils.getInstalledApp off the main thread. Meanwhile setInstalledAdapter attaches a
 * fresh AppUsageAdapter over the current list, and onPostExecute later pushes the fetched list
 * into whichever adapter is current. Typing in the search field filters that adapter. Back removes
 * the fragment, found by its tag, and restores the host toolbar.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvatra.esfilemanager.filemanager.Adapters.ActionsListener;
import com.lorvatra.esfilemanager.filemanager.Adapters.AppUsageAdapter;
import com.lorvatra.esfilemanager.filemanager.Constants.Constant;
import com.lorvatra.esfilemanager.filemanager.FastScroll.FastScroller;
import com.lorvatra.esfilemanager.filemanager.Listener.OnBackPressed;
import com.lorvatra.esfilemanager.filemanager.Model.ApkModel;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;
import com.lorvatra.esfilemanager.filemanager.activities.HomeActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class InstalledFragment extends Fragment implements OnBackPressed {

    private View rootview;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private static Activity mActivity;
    private FastScroller fastscroll;
    private ProgressBar progressCircular;
    /**
     * Replaced, not appended to, by Load.doInBackground on a background thread; the adapter sees
     * the new list only when onPostExecute calls update.
     */
    List<ApkModel> apkModelList;
    private AppUsageAdapter adapter;
    private RelativeLayout parentLayout;
    private SearchManager searchManager;
    private SearchView searchView;
    /**
     * True while the search field holds focus; item taps and back presses reset it and dismiss the
     * keyboard.
     */
    private boolean shouldSearch;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Holds only the most recently started task; onResume overwrites it, and onDestroy cancels
     * whichever task it holds then.
     */
    private Load load;

    /**
     * The activity is kept in a static field, so every instance shares it and each call replaces
     * the one stored by the previous call. onCreate sets it again to the current host, so a
     * restored fragment uses the recreated activity. Later code casts it to HomeActivity, so
     * callers must pass one.
     */
    public static InstalledFragment newInstance(Activity activity) {
        mActivity = activity;
        return new InstalledFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.recycler_view, container, false);
        // The toolbar and floating button belong to the host activity's layout, so they are looked
        // up through getActivity(); the button stays hidden while this list is shown.
        toolbar = getActivity().findViewById(R.id.toolbar);
        FloatingActionButton fab_btn = getActivity().findViewById(R.id.fab);
        fab_btn.setVisibility(View.GONE);
        toolbar.setTitle("Installed App");
        initView(rootview);
        apkModelList = new ArrayList<>();
        recyclerView.scheduleLayoutAnimation();
        fastscroll.setRecyclerView(recyclerView);
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
        // The list is still empty here, so the adapter attached below shows nothing until the Load
        // task finishes and calls adapter.update.
        load = new Load();
        load.execute();
        setInstalledAdapter(apkModelList);
        // Pulling to refresh only stops the spinner; it does not start a new Load.
        swipeContainer.setOnRefreshListener(() -> {
            swipeContainer.setRefreshing(false);
        });
        return rootview;
    }

    @Override
    public void onDestroy() {
        // Cancelling with true interrupts a running fetch, and a cancelled AsyncTask skips
        // onPostExecute, so the adapter and progress bar are not touched after destruction.
        load.cancel(true);
        super.onDestroy();
    }

    /**
     * Builds a new adapter on every call and attaches it with a vertical LinearLayoutManager; both
     * callers run it before their background load completes.
     */
    private void setInstalledAdapter(List<ApkModel> apkModelList) {
        adapter = new AppUsageAdapter(mActivity, apkModelList, new ActionsListener() {
            @Override
            public void onItemSelected(int position) {
                // A row tap while the search field has focus closes the keyboard and drops focus;
                // the flag is reset first so this happens once per focus.
                if (shouldSearch) {
                    shouldSearch = false;
                    hideKeyboard(getActivity());
                    searchView.clearFocus();
                }
            }

            @Override
            public void onSelectionCountChanged(int count, int totalCount) {

            }

            @Override
            public void onSelectMode(boolean isSelectModeOn) {

            }
        });
        recyclerView.setVisibility(View.VISIBLE);
        // Stable ids must be declared before the adapter is attached, which setAdapter below does.
        adapter.setHasStableIds(true);
        final LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        fastscroll = view.findViewById(R.id.fastscroll);
        progressCircular = view.findViewById(R.id.progress_circular);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        parentLayout = view.findViewById(R.id.parent_layout);
        recyclerView.setNestedScrollingEnabled(false);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own size; the
        // cache keeps up to 20 off-screen rows bound.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        // Tapping empty space in the layout dismisses the keyboard.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getActivity());
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // With nothing focused, a new unattached View is used so getWindowToken is called on a
        // non-null object.
        if (focusedView == null) {
            focusedView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first drops items added by the host or an earlier call, so menu_installapps
        // entries are not duplicated.
        menu.clear();
        menuInflater.inflate(R.menu.menu_installapps, menu);
        searchManager = (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // An unlimited max width lets the expanded search field span the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchAutoComplete.setHintTextColor(Color.WHITE);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                shouldSearch = true;
            } else {
                shouldSearch = false;
            }

        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default action;
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // filter recycler view when text is changed
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                // The home item acts as back; the search item is consumed here because its action
                // view handles expansion itself.
                onBackPressed();
                return true;
            case R.id.action_search:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Shows home and search and hides the seven fragment_action items, none of which
        // onOptionsItemSelected here handles.
        menu.findItem(R.id.action_home).setVisible(true);
        menu.findItem(R.id.action_search).setVisible(true);
        menu.findItem(R.id.fragment_action_delete).setVisible(false);
        menu.findItem(R.id.fragment_action_send).setVisible(false);
        menu.findItem(R.id.fragment_action_select_all).setVisible(false);
        menu.findItem(R.id.fragment_action_show_as).setVisible(false);
        menu.findItem(R.id.fragment_action_sort).setVisible(false);
        menu.findItem(R.id.fragment_action_move).setVisible(false);
        menu.findItem(R.id.fragment_action_copy).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }


    public void onBackPressed() {
        // If no fragment carries the INSTALLED_APP tag, only the search focus is cleared and the
        // fragment stays.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(Constant.INSTALLED_APP);
        if (shouldSearch) {
            shouldSearch = false;
            hideKeyboard(getActivity());
            searchView.clearFocus();
        }
        // After removal the title goes back to the app name and HomeActivity refreshes its home
        // toggle; mActivity must be a HomeActivity or the cast fails.
        if (fragment != null) {
            toolbar.setTitle(mActivity.getResources().getString(R.string.app_name));
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            ((HomeActivity) mActivity).updateHomeActionToggle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fastscroll.setHandleColor(getResources().getColor(R.color.scrollbar_color));
        invalidateToolbar();
        // The list is hidden, then setInstalledAdapter below makes it visible again with a fresh
        // adapter over the previous result, which the new Load replaces when it finishes.
        recyclerView.setVisibility(View.GONE);
        load = new Load();
        load.execute();
        setInstalledAdapter(apkModelList);
    }

    private void invalidateToolbar() {
        // The navigation icon opens HomeActivity's drawer from the start edge, which is the left
        // edge in left-to-right layouts.
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_menu);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(view -> {
            ((HomeActivity) mActivity).drawerLayout.openDrawer(GravityCompat.START);
        });
    }


    public class Load extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown here before the fetch and hidden in onPostExecute; both
            // callbacks run on the main thread.
            if (progressCircular.getVisibility() == View.GONE) {
                progressCircular.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread, so it touches no views; the list reaches the adapter only
            // in onPostExecute.
            apkModelList = FileUtils.getInstalledApp(mActivity);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Updates whichever adapter is current at this moment, which may be newer than the one
            // present when the task started.
            adapter.update(apkModelList);
            if (progressCircular.getVisibility() == View.VISIBLE)
                progressCircular.setVisibility(View.GONE);
        }
    }
}
