/*
 * Material bottom sheet dialog that always builds with the app's BottomSheetDialogTheme style;
 * callers pass only a Context.
 */
package com.lorvatra.esfilemanager.filemanager.Utils.Bottomsheet

import android.content.Context
import com.lorvatra.esfilemanager.filemanager.R
import com.google.android.material.bottomsheet.BottomSheetDialog

open class BlackRoundedBottomSheetDialog(context: Context) :
    BottomSheetDialog(context,R.style.BottomSheetDialogTheme)
