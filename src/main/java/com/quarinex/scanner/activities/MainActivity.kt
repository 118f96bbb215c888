package com.quarinex.scanner.activities

import android.os.Bundle
import com.quarinex.scanner.R
import com.quarinex.scanner.gui.BottomNavigationItem

/**
 * The launcher: the scanner tab.
 */
class MainActivity : BaseActivity(R.layout.activity_tab) {

    override fun getContentLayoutResId(): Int = R.layout.activity_main

    override fun getBottomNavigationItem(): BottomNavigationItem = BottomNavigationItem.MAIN_SCANNER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The scan (picking images, starting InferenceActivity) is set up here.
    }
}
