/*
 * Runs the settings screen: premium and ad sections, the ad consent form, a slider for the offline
 * data amount, and the controls for the offline data download. In onResume the screen is rebuilt
 * from AppSettings, ModelFiles and DownloadService, and then a local broadcast receiver is
 * registered; onPause unregisters it. Each user action on the download first disables the controls
 * and sends a request to DownloadService. The service answers with broadcasts, which
 * DownloadReceiver turns into one of the show*State methods before enabling the controls again.
 * The flag showingMessage is set by those state methods and decides whether the play/pause button
 * resumes or pauses the download.
 */
package com.quarinex.scanner.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.quarinex.scanner.MainApp
import com.quarinex.scanner.R
import com.quarinex.scanner.ads.AdConsentFlow
import com.quarinex.scanner.ads.AdManager
import com.quarinex.scanner.gui.LayoutUtils
import com.quarinex.scanner.services.DownloadService
import com.quarinex.scanner.shopping.PremiumManager
import com.quarinex.scanner.utils.Logger
import com.quarinex.scanner.utils.NetworkUtils
import com.xw.repo.BubbleSeekBar
import imaging.ImageUtils
import settings.AppSettings
import downloads.DownloadProgress
import downloads.DownloadState
import broadcasts.LocalBroadcastHelper
import databinding.ActivitySettingsBinding
import models.ModelFiles
import kotlinx.coroutines.flow.launchIn
import java.util.Locale

/**
 * The base class inflates the outer layout from the constructor argument, and the content layout
 * comes from getContentLayoutResId.
 */
class SettingsActivity : BaseActivity(R.layout.activity_settings) {

    companion object {
        private val TAG = SettingsActivity::class.java.simpleName

        /**
         * Divides by 1048576 and keeps two decimals in the device locale, so 1572864 bytes gives
         * "1.50", or "1,50" in a locale that uses a decimal comma.
         */
        private fun formatMegabytes(bytes: Long): String {
            return String.format(Locale.getDefault(), "%.2f", bytes / (1024.0 * 1024.0))
        }

        /**
         * For example, formatProgress(1572864, 10485760) returns "1.50 / 10.00 MB".
         */
        fun formatProgress(downloaded: Long, total: Long): String {
            return formatMegabytes(downloaded) + " / " + formatMegabytes(total) + " MB"
        }

        /**
         * Uses checkAccess with its default premiumOnly = false, so enabled ads also count as
         * access.
         */
        fun hasAccess(): Boolean {
            return checkAccess()
        }

        /**
         * With premiumOnly set to true, only PremiumManager's premium flag decides and the ad
         * state is ignored.
         */
        fun checkAccess(premiumOnly: Boolean = false): Boolean {
            val isPremium = PremiumManager.instance.isPremium
            if (!premiumOnly) {
                // Without the premium-only restriction, enabled ads grant access as well.
                return isPremium || AdManager.get().isAdsEnabled()
            }
            return isPremium
        }
    }

    /**
     * Bound in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivitySettingsBinding
    /**
     * Non-null exactly while the receiver is registered; the null checks keep it from being
     * registered or unregistered twice.
     */
    private var downloadReceiver: SettingsActivity.DownloadReceiver? = null
    /**
     * True while the status row shows a message (not downloaded, paused or error) instead of a
     * running download. The play/pause button then requests the download again instead of pausing
     * it, and the offline data and Wi-Fi toggles skip their pause call.
     */
    private var showingMessage = false

    override fun isDisplayHomeAsUp(): Boolean = true
    override fun getTitleResId(): Int? = R.string.settings_title
    override fun getContentLayoutResId(): Int = R.layout.activity_settings_content

    private fun updateOfflineDataText() {
        if (AppSettings.get().isOfflineDataEnabled()) {
            ImageUtils.setImageResource(binding.imgOfflineData, R.drawable.ic_offline_data_on)
            binding.txtOfflineDataHelp.setText(R.string.settings_offline_data_help_on)
        } else {
            ImageUtils.setImageResource(binding.imgOfflineData, R.drawable.ic_offline_data_off)
            binding.txtOfflineDataHelp.setText(R.string.settings_offline_data_help_off)
        }
    }

    fun onBtnBuyPremiumClicked(view: View?) {
        ShoppingActivity.start(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is looked up by id because the base class already inflated the layout; this
        // must run before any other binding access.
        binding = ActivitySettingsBinding.bind(findViewById(R.id.settings_activity_root))

        //Set up button listeners
        binding.btnBuyPremium.setOnClickListener { onBtnBuyPremiumClicked(it) }
        binding.btnCancelOrDelete.setOnClickListener { cancelOrDeleteOfflineDataDownload(it) }
        binding.btnPlayOrPause.setOnClickListener { playOrPauseOfflineDataDownload(it) }
        binding.checkBoxWifiOnly.setOnCheckedChangeListener { compoundButton, b ->
            onWifiOnlyChanged(compoundButton, b)
        }
        binding.btnAdConsent.setOnClickListener { openAdConsentForm(it) }
        setUpSeekBar()
        // The consent flow is collected in lifecycleScope, so its collection is cancelled when the
        // activity is destroyed.
        AdConsentFlow.create(this).launchIn(this.lifecycleScope)
    }

    /**
     * The receiver is removed before pausing, so broadcasts never touch the views of a paused
     * screen; any state missed in the meantime is rebuilt by updateDownloadState in onResume.
     */
    override fun onPause() {
        unregisterDownloadReceiver()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Premium and active shows the premium settings enabled; premium but inactive shows them
        // disabled recursively, together with the inactive notice; without premium, both layouts
        // are hidden.
        if(PremiumManager.instance.isPremium) {
            binding.layoutPremiumSettings.visibility = View.VISIBLE
            if (PremiumManager.instance.isActive) {
                binding.layoutPremiumInactive.visibility = View.GONE
                LayoutUtils.setEnabledRecursive(binding.layoutPremiumSettings, true)
            } else {
                binding.layoutPremiumInactive.visibility = View.VISIBLE
                LayoutUtils.setEnabledRecursive(binding.layoutPremiumSettings, false)
            }
        } else {
            binding.layoutPremiumInactive.visibility = View.GONE
            binding.layoutPremiumSettings.visibility = View.GONE
        }
        binding.layoutAdSettings.visibility = if (AdManager.get().isAdsEnabled)
            View.VISIBLE else View.GONE

        // The listener is cleared before isChecked is set, so the programmatic change does not
        // call onOfflineDataChanged, which would write the setting and could clear offline data.
        binding.switchOfflineData.setOnCheckedChangeListener(null)
        binding.switchOfflineData.isChecked = AppSettings.get().isOfflineDataEnabled()
        updateOfflineDataText()
        binding.switchOfflineData.setOnCheckedChangeListener { compoundButton, b ->
            onOfflineDataChanged(compoundButton, b)
        }

        // The state is drawn before the receiver is registered, so broadcasts that arrive
        // afterwards adjust an already current screen.
        updateDownloadState()

        registerDownloadReceiver()
        binding.seekBarOfflineData.correctOffsetWhenContainerOnScrolling()
    }

    fun openAdConsentForm(view: View?) {
        Logger.i(TAG, "User wants to change his/her ad consent.")
        AdManager.get().showConsentForm(this)
    }


    // Methods that control the UI of this activity
    private fun disableControls() {
        binding.checkBoxWifiOnly.isEnabled = false
        binding.btnCancelOrDelete.isEnabled = false
        binding.btnPlayOrPause.isEnabled = false
        binding.btnCancelOrDelete.alpha = 0.5f
        binding.btnPlayOrPause.alpha = 0.5f
    }

    private fun enableControls() {
        binding.checkBoxWifiOnly.isEnabled = true
        binding.btnCancelOrDelete.isEnabled = true
        binding.btnPlayOrPause.isEnabled = true
        binding.btnCancelOrDelete.alpha = 1.0f
        binding.btnPlayOrPause.alpha = 1.0f
    }

    /**
     * Turning the switch off clears the offline data. If a download is running (showingMessage
     * false), it also calls playOrPauseOfflineDataDownload, which takes its pause branch in that
     * case. updateDownloadState may then hide the whole section.
     */
    fun onOfflineDataChanged(buttonView: CompoundButton?, newOfflineDataEnabledState: Boolean) {
        AppSettings.get().setOfflineDataEnabled(newOfflineDataEnabledState)
        if(!newOfflineDataEnabledState) {
            AppSettings.get().clearOfflineData()
        }
        if (!newOfflineDataEnabledState && !showingMessage) {
            playOrPauseOfflineDataDownload(binding.btnPlayOrPause)
        }
        updateOfflineDataText()
        updateDownloadState()
    }

    private fun setUpSeekBar() {
        // The bubble seek bar works out its bubble position from screen offsets, so that position
        // is corrected again on every scroll of the container.
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener {
            binding.seekBarOfflineData.correctOffsetWhenContainerOnScrolling()
        }

        // Append a percent sign to every section label
        binding.seekBarOfflineData.setCustomSectionTextArray { sectionCount, array ->
            for (i in 0 until array.size()) {
                // Each label is looked up through its key at index i, and the same index is
                // overwritten, so "20" becomes "20%".
                array.setValueAt(i, array.get(array.keyAt(i)) as String + "%")
            }
            array
        }

        // The stored value is progress divided by 5. A stored 4 shows as progress 20, and the
        // result is clamped between the seek bar's min and max.
        var setNeededSlidingPosition = AppSettings.get().getOfflineDataSliderValue()
        binding.seekBarOfflineData.setProgress(Math.max(Math.min((setNeededSlidingPosition * 5).toFloat(), binding.seekBarOfflineData.max), binding.seekBarOfflineData.min))
        binding.seekBarOfflineData.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListenerAdapter() {
            // Runs only when the thumb is released, not while dragging. Integer division makes
            // progress 37 store 7, so the bar shows 35 the next time the screen is built.
            override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
                // only seek if the cursor is released
                val oldSliderValue = AppSettings.get().getOfflineDataSliderValue()
                AppSettings.get().setOfflineDataSliderValue(progress / 5)
                // The previous value is passed, while the new value is already in AppSettings.
                DownloadService.changeSliderValue(oldSliderValue)
            }
        })
    }

    /**
     * Enabling Wi-Fi-only while no network is online pauses the download, but only when one is
     * shown as running (showingMessage false).
     */
    fun onWifiOnlyChanged(buttonView: CompoundButton?, newWifiOnlyState: Boolean) {
        AppSettings.get().isWifiOnly = newWifiOnlyState
        if (newWifiOnlyState && !showingMessage) {
            if (!NetworkUtils.isOnline(this)) {
                // Pauses the running download
                playOrPauseOfflineDataDownload(binding.btnPlayOrPause)
            }
        }
    }

    /**
     * The checks run in this order. The section is hidden only when the data is disabled and not
     * extracted, so extracted data still offers deletion even when disabled. After that come the
     * downloaded-but-not-extracted case, and finally the service's RUNNING or PAUSED state.
     */
    private fun updateDownloadState() { // Enable or disable components and update their contents depending on whether the offline data
        // download is enabled or not.
        val info = ModelFiles.getDesiredOfflineDataInfo()
        val dataEnabled: Boolean = AppSettings.get().isOfflineDataEnabled()
        if (!dataEnabled && !info.isExtracted) {
            // User disabled offline data download. Also since the data is not on the device, there is nothing to display here.
            binding.layoutOfflineData.visibility = View.GONE
            return
        }
        binding.layoutOfflineData.visibility = View.VISIBLE
        binding.checkBoxWifiOnly.setCheckedSilently(AppSettings.get().isWifiOnly(), false)
        if (info.isExtracted) {
            showDownloadedState()
            return
        }
        if (info.isDownloadedButNotExtracted) {
            showExtractingState()
            return
        }
        when (DownloadService.getDownloadState()) {
            DownloadState.RUNNING -> showDownloadingState()
            DownloadState.PAUSED -> {
                showPausedState()
                // Unlike the broadcast path for pausing, the progress layout is hidden here,
                // because no progress figures are available when the screen is rebuilt.
                binding.layoutDownloadProgress.visibility = View.GONE
            }
            else -> showNotDownloadedState()
        }
    }

    /**
     * Clears showingMessage, so the next play/pause tap requests a pause.
     */
    private fun showIdleState() {
        showingMessage = false
        binding.imgDownloadStatus.setImageResource(R.drawable.ic_download_status_idle)
        binding.txtDownloadStatus.setText(R.string.settings_download_idle)
        binding.txtDownloadStatus.visibility = View.VISIBLE
        binding.btnPlayOrPause.visibility = View.VISIBLE
    }

    /**
     * Sets showingMessage, so the next play/pause tap asks DownloadService to start the download
     * again.
     */
    private fun showMessage(strMsg: Int) {
        showingMessage = true
        binding.imgDownloadStatus.setImageResource(R.drawable.ic_download_status_message)
        binding.txtDownloadStatus.setText(strMsg)
        binding.txtDownloadStatus.visibility = View.VISIBLE
        binding.btnPlayOrPause.visibility = View.VISIBLE
    }

    /**
     * If offline data is disabled, for example after a cancel broadcast, the section is hidden
     * again.
     */
    fun showNotDownloadedState() {
        binding.checkBoxWifiOnly.visibility = View.VISIBLE
        showMessage(R.string.settings_download_not_downloaded)
        binding.btnCancelOrDelete.visibility = View.GONE
        binding.progressBarDownload.progress = 0
        binding.progressBarDownload.isIndeterminate = false
        binding.txtDownloadDescription.text = ""
        binding.layoutDownloadProgress.visibility = View.GONE
        if (!AppSettings.get().isOfflineDataEnabled())
            binding.layoutOfflineData.visibility = View.GONE
    }

    /**
     * No pause or cancel is offered during extraction; INVISIBLE keeps the cancel button's space
     * in the layout so nothing shifts.
     */
    fun showExtractingState() {
        binding.checkBoxWifiOnly.visibility = View.GONE
        binding.btnPlayOrPause.visibility = View.GONE
        binding.btnCancelOrDelete.visibility = View.INVISIBLE
        binding.progressBarDownload.isIndeterminate = true
        binding.txtDownloadProgress.text = ""
        binding.txtDownloadDescription.setText(R.string.settings_download_extracting)
    }

    /* View downloading state, shows the progress layout */
    fun showDownloadingState() {
        binding.progressBarDownload.isIndeterminate = false
        binding.layoutDownloadProgress.visibility = View.VISIBLE
        binding.txtDownloadDescription.text = ""
        // Goes through showIdleState, which clears showingMessage and puts the idle status text in
        // place.
        showIdleState()
        binding.btnPlayOrPause.visibility = View.VISIBLE
        binding.btnCancelOrDelete.visibility = View.VISIBLE
    }

    /* View downloaded state, hides the download controls and only offers deletion */
    fun showDownloadedState() {
        // showingMessage is left as it was.
        binding.checkBoxWifiOnly.visibility = View.GONE
        binding.layoutDownloadProgress.visibility = View.GONE
        binding.btnPlayOrPause.visibility = View.GONE
        binding.btnCancelOrDelete.visibility = View.VISIBLE
        binding.txtDownloadDescription.setText(R.string.settings_download_done)
    }

    fun showPausedState() {
        binding.txtDownloadDescription.text = ""
        showMessage(R.string.settings_download_paused)
    }

    /**
     * Progress is reset and the cancel button hidden; showMessage keeps the play/pause button
     * visible so the download can be requested again.
     */
    fun showErrorState() {
        showMessage(R.string.settings_download_error)
        binding.layoutDownloadProgress.visibility = View.GONE
        binding.txtDownloadDescription.text = ""
        binding.progressBarDownload.progress = 0
        binding.btnCancelOrDelete.visibility = View.GONE
        binding.progressBarDownload.isIndeterminate = false
    }

    fun updateProgress(progress: DownloadProgress) {
        // Integer percentage: 1572864 * 100 / 10485760 gives 15. A total of 0 makes the Long
        // division throw ArithmeticException.
        val percent = progress.downloaded * 100 / progress.total
        binding.progressBarDownload.progress = percent.toInt()
        binding.txtDownloadProgress.text = formatProgress(progress.downloaded, progress.total)
        binding.progressBarDownload.isIndeterminate = false
    }

    /**
     * Controls stay disabled until a state broadcast reaches DownloadReceiver, which enables them
     * again.
     */
    fun playOrPauseOfflineDataDownload(v: View?) {
        // Disable the controls until the DownloadService reports the new state
        disableControls()
        if (showingMessage) { // A message is displayed instead of a running download, so request the download again
            // The bar is set to indeterminate until the first progress broadcast sets a real
            // value.
            binding.progressBarDownload.isIndeterminate = true
            DownloadService.requestDownloadIfAppropriate()
        } else {
            DownloadService.requestPause()
        }
    }

    /**
     * The dismiss listener runs after either button and after a back-press dismissal, so the
     * controls are enabled again on every path; if the deletion is confirmed, the service's later
     * broadcast redraws the state.
     */
    fun cancelOrDeleteOfflineDataDownload(v: View?) {
        // First deactivate all buttons until the user has decided in the dialog
        disableControls()
        val builder = AlertDialog.Builder(this, R.style.Theme_Scanner_AlertDialog)
        builder.setPositiveButton(R.string.settings_delete_dialog_yes) { dialog, which ->
            DownloadService.requestCancelOrDelete()
        }
            .setNegativeButton(R.string.settings_delete_dialog_no) { dialog, which -> dialog.dismiss() }
            .setOnDismissListener {
                // Re-enable the controls again
                enableControls()
            }
            .setMessage(R.string.settings_delete_dialog_message)
            .setTitle(R.string.settings_delete_dialog_title)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Registers the nine DownloadService actions that DownloadReceiver handles; the action strings
     * must match the ones the service sends.
     */
    private fun registerDownloadReceiver() {
        if (downloadReceiver == null) {
            Logger.i(TAG, "Registering offline data download listener.")
            downloadReceiver = DownloadReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_STARTED_OR_RESUMED")
            intentFilter.addAction("com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_PAUSED")
            intentFilter.addAction("com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_CANCELLED")
            intentFilter.addAction("com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DELETED")
            intentFilter.addAction("com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_ERROR")
            intentFilter.addAction("com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_PROGRESS")
            intentFilter.addAction("com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOADED_BUT_NOT_EXTRACTED")
            intentFilter.addAction("com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOADED_AND_EXTRACTED")
            intentFilter.addAction("com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_POSTPONED_BAD_INTERNET")
            LocalBroadcastHelper.registerReceiver(downloadReceiver!!, intentFilter, false)
        }
    }

    /**
     * Called from onPause; clearing the field lets the next onResume register a new receiver.
     */
    private fun unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            Logger.i(TAG, "UNregistering offline data download listener.")
            LocalBroadcastHelper.unregisterReceiver(downloadReceiver!!)
            downloadReceiver = null
        }
    }

    /**
     * Inner class, so it calls the activity's state methods and binding directly.
     */
    private inner class DownloadReceiver : BroadcastReceiver() { // Catches download related broadcasts from the DownloadService to for example update the progressbar
        override fun onReceive(context: Context, intent: Intent) {
            // The id is read only so it can be logged.
            val intentId: String? = intent.getStringExtra("com.quarinex.dogscanner.EXTRA_INTENT_ID")
            if (intent.action != "com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_PROGRESS") {
                // Progress broadcasts are not logged as they arrive too often.
                Logger.i(
                    TAG,
                    "Receiving local broadcast signal " + intent.action + " (id: " + intentId
                )
            }
            if (intent.action == "com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_STARTED_OR_RESUMED") {
                showDownloadingState()
            } else if (intent.action == "com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_PAUSED") {
                showPausedState()
            } else if (intent.action == "com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_CANCELLED" || intent.action == "com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DELETED") {
                showNotDownloadedState()
            } else if (intent.action == "com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_ERROR") {
                showErrorState()
            } else if (intent.action == "com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_PROGRESS") {
                // Progress updates return early, so enableControls is skipped and the controls
                // stay as the last state broadcast left them.
                val currentProgress : DownloadProgress? = intent.getSerializableExtra("com.quarinex.dogscanner.DownloadService.EXTRA_DOWNLOAD_PROGRESS") as DownloadProgress?
                if(currentProgress != null) updateProgress(currentProgress)
                return
            } else if (intent.action == "com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOADED_BUT_NOT_EXTRACTED") {
                showExtractingState()
            } else if (intent.action == "com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOADED_AND_EXTRACTED") {
                showDownloadedState()
            } else if (intent.action == "com.quarinex.dogscanner.DownloadService.BROADCAST_OFFLINE_DATA_DOWNLOAD_POSTPONED_BAD_INTERNET") {
                // Shown as an error state with a toast. The toast uses the application instance
                // rather than the receiver's context.
                showErrorState()
                Toast.makeText(
                    MainApp.getInstance(),
                    R.string.no_internet_connection, Toast.LENGTH_SHORT
                ).show()
            }
            // Every broadcast except progress ends the disabled period that the play/pause and
            // cancel actions started.
            enableControls()
        }
    }
}
