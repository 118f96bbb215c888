/*
 * Runs a scan from the scanner tab. The button opens the system picker for one or more images,
 * each picked image is loaded into a new history entry, and InferenceActivity is started with that
 * entry's timestamp. Both onCreate and onNewIntent pass their intent to showEmptyResult, which
 * shows a dialog when InferenceActivity came back with the empty-result extra.
 */
package com.quarinex.scanner.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.quarinex.scanner.R
import com.quarinex.scanner.gui.BottomNavigationItem
import com.quarinex.scanner.gui.Feedback
import com.quarinex.scanner.gui.TitledMessageDialog
import com.quarinex.scanner.history.HistoryEntry
import com.quarinex.scanner.utils.FileHandler
import com.quarinex.scanner.utils.Logger
import media.MediaItem

/**
 * The launcher: the scanner tab.
 */
class MainActivity : BaseActivity(R.layout.activity_tab) {

    override fun getContentLayoutResId(): Int = R.layout.activity_main

    override fun getBottomNavigationItem(): BottomNavigationItem = BottomNavigationItem.MAIN_SCANNER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<android.view.View>(R.id.scan_button)!!.setOnClickListener { pickImages() }
        showEmptyResult(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showEmptyResult(intent)
    }

    // ---- scan: system picker -> history entry -> InferenceActivity ----

    private fun pickImages() {
        val picker = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        // The request code lets onActivityResult ignore the results of any other request.
        startActivityForResult(picker, REQUEST_PICK_IMAGES)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, another request code or a missing result leaves everything
        // unchanged.
        if (requestCode != REQUEST_PICK_IMAGES || resultCode != RESULT_OK || data == null) return
        val clip = data.clipData
        // With several images the picker returns them in clipData; a single one may come only in
        // data, and a missing one gives an empty list.
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data.data)
        if (uris.isEmpty()) return
        // Each MediaItem carries the MIME type the content resolver reports for its URI, which may
        // be null.
        val entry = HistoryEntry(uris.map { MediaItem(it, contentResolver.getType(it)) }.toTypedArray())
        // If any image fails to load or the entry can't be persisted, the half-made entry is
        // deleted and no inference starts.
        try {
            for (uri in uris) entry.addBitmapClassifiable(FileHandler.loadBitmap(uri))
            entry.persist()
        } catch (e: Exception) {
            Logger.warn(TAG, "Could not load the picked images: $e")
            entry.delete()
            Toast.makeText(this, R.string.scan_could_not_load_images, Toast.LENGTH_LONG).show()
            return
        }
        startActivity(Intent(this, InferenceActivity::class.java)
            .putExtra("com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP", entry.timestamp))
    }

    /** InferenceActivity comes back here when the photos showed nothing that it knows. */
    private fun showEmptyResult(intent: Intent?) {
        if (intent?.hasExtra(EXTRA_EMPTY_RESULT) != true) return
        // Removing the extra keeps the dialog from showing again for the same intent, such as when
        // the activity is recreated with it.
        intent.removeExtra(EXTRA_EMPTY_RESULT)
        Feedback.getInstance().show(this, TitledMessageDialog(getString(R.string.scan_nothing_recognised)), false)
    }

    companion object {
        private const val TAG = "MainActivity"
        private const val REQUEST_PICK_IMAGES = 9001
        private const val EXTRA_EMPTY_RESULT = "com.quarinex.dogscanner.EXTRA_EMPTY_RESULT_FOR_HISTORY_ENTRY_TIMESTAMP"
    }
}
