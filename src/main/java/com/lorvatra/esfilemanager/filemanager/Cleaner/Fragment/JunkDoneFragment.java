/*
 * Shows the finishing screen of a junk clean. It reads a byte count from the fragment's arguments,
 * turns it into whole megabytes, and counts a text label up from 0 to that figure while an icon
 * animation plays. A handler reposts one runnable every 50 ms. Once the counter passes the size,
 * the runnable stops the icon animation, reveals the close button and prints the final total.
 * Closing finishes the host activity, and destroying the view drops any pending tick.
 */
package com.lorvatra.esfilemanager.filemanager.Cleaner.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvatra.esfilemanager.filemanager.R;

public class JunkDoneFragment extends Fragment {
    private ImageView ivEmpty;
    private Animation hyperspaceJumpAnimation;
    private LinearLayout llJunkDone;
    private ImageView ivClose;
    private TextView tvCleaned;
    private long sizeInMb;
    private Handler m_handler;
    private Runnable m_handlerTask;
    private int _count ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_junk_done, container, false);
         ivEmpty = view.findViewById(R.id.iv_empty);
         llJunkDone = view.findViewById(R.id.ll_junk_done);
         ivClose = view.findViewById(R.id.close);
         tvCleaned = view.findViewById(R.id.tv_cleaned);
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.abcd);
        ivEmpty.startAnimation(hyperspaceJumpAnimation);
        Bundle bundle = this.getArguments();
         // Integer division truncates to whole megabytes: 3,500,000 bytes gives 3, and anything
         // under 1,048,576 bytes gives 0.
         sizeInMb = bundle.getLong("clean")/(1024*1024) ;
         setTime(sizeInMb);
         tvCleaned.setText(sizeInMb+" MB");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }

    private void setTime(final long size) {

        _count = 0;
        m_handler = new Handler();
        m_handlerTask = new Runnable()
        {
            public Animation zoomIn;
            @Override
            public void run()
            {
                // The bound is inclusive, so a size of 3 shows 0, 1, 2 and 3 on four ticks before
                // the fifth tick finishes.
                if (_count <= size)
                {
                    tvCleaned.setText(_count + " MB Cleaning..");
                    _count++;
                }
                else
                {
                        ivEmpty.clearAnimation();
                        ivClose.setVisibility(View.VISIBLE);
                        tvCleaned.setText(size + " MB Cleaned");
                    m_handler.removeCallbacks(m_handlerTask);
                    return;
                }
                //Runs again after 50 ms to advance the counter
                m_handler.postDelayed(m_handlerTask, 50);
            }
        };
        // The first tick runs at once inside onCreateView, so the text set just after this call is
        // replaced by later ticks.
        m_handlerTask.run();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (m_handler != null) {
            // Stops queued ticks from touching views after they are torn down.
            m_handler.removeCallbacks(m_handlerTask);
        }
    }
}
