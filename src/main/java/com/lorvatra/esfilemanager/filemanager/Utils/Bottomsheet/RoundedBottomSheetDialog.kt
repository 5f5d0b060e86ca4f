/*
 * Builds with the same BottomSheetDialogTheme style as BlackRoundedBottomSheetDialog, so both
 * dialogs look alike; it is open for subclassing.
 */
package com.lorvatra.esfilemanager.filemanager.Utils.Bottomsheet

import android.content.Context
import com.lorvatra.esfilemanager.filemanager.R
import com.google.android.material.bottomsheet.BottomSheetDialog

open class RoundedBottomSheetDialog(context: Context) :
    BottomSheetDialog(context,R.style.BottomSheetDialogTheme)
