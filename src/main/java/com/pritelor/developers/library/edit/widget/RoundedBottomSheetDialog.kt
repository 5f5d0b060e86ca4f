/*
 * Material bottom sheet dialog themed by this library's own BottomSheetDialogTheme resource, not
 * the file manager app's style.
 */
package com.pritelor.developers.library.edit.widget

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pritelor.developers.library.R

open class RoundedBottomSheetDialog(context: Context) :
    BottomSheetDialog(context, R.style.BottomSheetDialogTheme)
