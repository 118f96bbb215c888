package com.quarinex.scanner.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quarinex.scanner.R

/**
 * The launcher: the scanner tab.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
