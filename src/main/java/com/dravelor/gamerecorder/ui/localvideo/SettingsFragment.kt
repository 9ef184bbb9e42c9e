/*
 * A settings screen for a recorder app: each row opens a QMUI dialog, and the chosen value is
 * saved through AppHelper preferences and shown on that row's label at once. setupViews reads the
 * same keys when the view is created, so the stored value and the label agree. The two buttons
 * switch the floating window (through FloatServiceController) and the status notification (through
 * NotificationController). On API 23 and above, the floating window first needs overlay
 * permission, which is obtained through FloatViewGuideActivity and finished in onActivityResult.
 * All view lookups go through rootView, so onCreateView must have run before any picker, toggle or
 * callback is used.
 */
package com.dravelor.gamerecorder.ui.localvideo

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.dravelor.gamerecorder.ViewIds
import com.dravelor.gamerecorder.f.LanguageRegistry
import com.dravelor.gamerecorder.floatwindow.FloatServiceController
import com.dravelor.gamerecorder.notification.NotificationController
import com.dravelor.gamerecorder.ui.FloatViewGuideActivity
import com.xrecorder.screenrecorder.gamerecorder.R
import org.fendefen.meinv.MyApplication
import org.fendefen.meinv.util.AppHelper
import java.text.DecimalFormat

class SettingsFragment : Fragment() {

    /**
     * Used only as the log tag when a saved storage location is found unmounted.
     */
    private val TAG = SettingsFragment::class.java.simpleName

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException,
     * and every dialog callback and toggle reads it.
     */
    private lateinit var rootView: View
    // Set right before the activity is recreated after a language change
    var flowPending: Boolean = false

    /**
     * On API 23+ without overlay permission, opens the guide activity with request code 0 and
     * returns without toggling; onActivityResult then starts the float service if permission was
     * granted. Otherwise it toggles directly. The stored view only supplies the Context for the
     * Intent.
     */
    private class FlowClickListener(private val view: View, private val fragment: SettingsFragment) : View.OnClickListener {
        override fun onClick(v: View) {

            if (Build.VERSION.SDK_INT >= 23) {
                //6.0动态
                if (!Settings.canDrawOverlays(MyApplication.instance)) {
                    fragment.startActivityForResult(Intent(view.context, FloatViewGuideActivity::class.java), 0)
                    return
                }
            }
            fragment.toggleFloatWindow()
        }
    }

    /**
     * A single stateless listener that writes the "no_pop" preference on every check change.
     */
    private object NoPopListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppHelper.putBooleanPref("no_pop", isChecked)
        }
    }


    /**
     * Wires each row's click handler, then fills the labels from the preferences. Every integer
     * setting uses 0 as its default, and 0 is the picker value shown as "auto".
     */
    private fun setupViews() {

        val mHeader = rootView.findViewById<TextView>(ViewIds.tv_header_mid_title)
        mHeader.text = getString(R.string.app_name)

        val btNotify = rootView.findViewById<Button>(ViewIds.bt_open_notify)
        btNotify.setOnClickListener { toggleNotification() }

        val btFlow = rootView.findViewById<Button>(ViewIds.bt_open_flow)
        btFlow.setOnClickListener(FlowClickListener(rootView, this@SettingsFragment))

        val rlResolution = rootView.findViewById<RelativeLayout>(ViewIds.rl_rec_resolution)

        rlResolution.setOnClickListener { view -> showResolutionPicker() }

        val rlBitrate = rootView.findViewById<RelativeLayout>(ViewIds.rl_rec_bitrate)
        rlBitrate.setOnClickListener { view -> showBitratePicker() }

        val rlFps = rootView.findViewById<RelativeLayout>(ViewIds.rl_rec_fps)

        rlFps.setOnClickListener { view -> showFpsPicker() }


        val rlOrientation = rootView.findViewById<RelativeLayout>(ViewIds.rl_rec_orientation)
        rlOrientation.setOnClickListener { view -> showOrientationPicker() }
        val rlLanguage = rootView.findViewById<RelativeLayout>(ViewIds.rl_language)
        rlLanguage.setOnClickListener { view -> showLanguagePicker() }

        val rlMarket = rootView.findViewById<RelativeLayout>(ViewIds.rl_market)
        rlMarket.setOnClickListener { view -> openMarket() }

        val rlShare = rootView.findViewById<RelativeLayout>(ViewIds.rl_share)
        rlShare.setOnClickListener { view -> shareApp() }

        val rlRecLocation = rootView.findViewById<RelativeLayout>(ViewIds.rl_rec_location)
        rlRecLocation.setOnClickListener { view -> showSaveLocationPicker() }

        // The resolution picker stores the label text itself, so the saved value can be displayed
        // as is.
        val resolution = AppHelper.getStringPref("resolution", "720P")

        val tvResolution = rootView.findViewById<TextView>(ViewIds.tv_select_resolution)
        tvResolution.text = resolution

        val bitrate = AppHelper.getIntPref("bitRate", 0)

        val tvBitrate = rootView.findViewById<TextView>(ViewIds.tv_select_bitrate)
        // 0 shows the auto text; a stored 8 shows "8Mbps".
        tvBitrate.text = if (bitrate == 0) getString(R.string.auto) else bitrate.toString() + "Mbps"

        val fps = AppHelper.getIntPref("fps", 0)
        val tvFps = rootView.findViewById<TextView>(ViewIds.tv_select_fps)
        tvFps.text = if (fps == 0) getString(R.string.auto) else fps.toString() + "FPS"

        val orientation = AppHelper.getIntPref("orientation", 0)
        val tvOrientation = rootView.findViewById<TextView>(ViewIds.tv_select_orientation)
        // 0 shows auto, 1 landscape and any other value portrait, matching the picker values 0, 1
        // and 2.
        tvOrientation.text = if (orientation == 0) getString(R.string.auto) else if (orientation == 1) getString(R.string.landscape) else getString(R.string.portrait)

        val language = AppHelper.getStringPref("language", "")

        val country = AppHelper.getStringPref("country", "")

        val tvLanguage = rootView.findViewById<TextView>(ViewIds.tv_select_language)
        // A registry entry matches only when both its language and country codes equal the stored
        // ones. When nothing is stored, both codes are "". No match, or an entry with a null
        // englishName, shows the auto text.
        val localItem = LanguageRegistry.instance.languages.firstOrNull { it.languageCode == language && it.countryCode == country }
        tvLanguage.text = localItem?.englishName ?: getString(R.string.auto)
        val switchSelectNoPop = rootView.findViewById<SwitchCompat>(ViewIds.switch_select_no_pop)

        // The switch is on when the key was never written.
        switchSelectNoPop.isChecked = AppHelper.getBooleanPref("no_pop", true)

        // Attached after the initial isChecked assignment, so filling the switch does not trigger
        // a preference write.
        switchSelectNoPop.setOnCheckedChangeListener(NoPopListener)


        val tvSaveLocationTip = rootView.findViewById<TextView>(ViewIds.tv_save_location_tip)
        // 保存位置
        val tempPath = SDCardUtils.getSDCardPathByEnvironment()
        // Only the root path is stored; "/recorder" is appended for display here and in the
        // location picker.
        tvSaveLocationTip.text = AppHelper.getStringPref("save_location", tempPath) + "/recorder"

        // Passing false only repaints the button from the current state and sends nothing.
        toggleNotification(false)
        if (Build.VERSION.SDK_INT >= 23) {
            //6.0动态
            if (!Settings.canDrawOverlays(MyApplication.instance)) {
                // Clearing the flag when permission is missing makes the repaint below show the
                // red "open" state.
                FloatServiceController.instance.running = false
            }
        }
        toggleFloatWindow(false)
    }

    private fun showFpsPicker() {
        // items and itemValues are parallel by index; picking index 1 stores 60 and shows "60FPS".
        val items = arrayOf<String>(getString(R.string.auto), "60FPS", "30FPS", "15FPS")
        val itemValues = intArrayOf(0, 60, 30, 15)

        val builder = QMUIDialog.MenuDialogBuilder(context)
        builder.setTitle("FPS")
                .addItems(items, { dialog, which ->
                    AppHelper.putIntPref("fps", itemValues[which])
                    val tvFps = rootView.findViewById<TextView>(ViewIds.tv_select_fps)
                    tvFps.text = items[which]
                    dialog.dismiss()
                })
        builder.create(R.style.QMUI_Dialog).show()
    }

    private fun showLanguagePicker() {
        // Labels are built in registry order, so the index passed to the callback also selects the
        // entry below.
        val items = LanguageRegistry.instance.languages.map {
            it.englishName ?: getString(R.string.auto)
        }.toTypedArray()

        val builder = QMUIDialog.MenuDialogBuilder(context)
        builder.setTitle(getString(R.string.language))
                .addItems(items) { dialog, which ->
                    val localeItem = LanguageRegistry.instance.languages[which]
                    AppHelper.putStringPref("language", localeItem.languageCode)
                    AppHelper.putStringPref("country", localeItem.countryCode)
                    dialog.dismiss()
                    // If the fragment is detached, the codes are still saved, but there is no
                    // recreate and flowPending stays false.
                    activity?.let {
                        flowPending = true
                        it.recreate()
                    }
                }
        builder.create(R.style.QMUI_Dialog).show()
    }

    private fun showSaveLocationPicker() {
        var items = mutableListOf<String>()
        var itemValues = mutableListOf<String>()

        var checkedItem = -1

        // Only volumes whose state is exactly "mounted" are offered; with none, the method returns
        // without showing a dialog.
        val mounteds = SDCardUtils.getSDCardInfo().filter { it.state == "mounted" }
        if (mounteds.isEmpty()) {
            return
        }
        val temp = SDCardUtils.getSDCardPathByEnvironment()

        val savePath = AppHelper.getStringPref("save_location", temp)

        // Finds the index of the volume whose path equals the saved path; if several match, the
        // last one wins.
        for (index in mounteds.indices) {
            val sdCardInfo = mounteds[index]
            if (sdCardInfo.path == savePath) {
                checkedItem = index
            }
        }

        // The saved path is no longer mounted, so the preference is rewritten to the first mounted
        // volume and that volume is preselected. This write happens just from opening the dialog,
        // even if no choice is made.
        if (checkedItem == -1) {
            AppHelper.logTagged(TAG, "之前选择的目录已被卸载: " + savePath + " 重新选择目录: " + mounteds[0].path)
            AppHelper.putStringPref("save_location", mounteds[0].path)
            checkedItem = 0
        }



        val format = DecimalFormat("0.0")

        for (sdCardInfo in mounteds) {


            // Converts bytes to GiB by dividing by 1024 three times; for example, 32212254720
            // bytes gives 30.0 after the "0.0" format.
            val available = AppHelper.getAvailableBytes(sdCardInfo.path) / 1024.0 / 1024 / 1024

            val total = AppHelper.getTotalBytes(sdCardInfo.path) / 1024.0 / 1024 / 1024

            val avFormat = format.format(available)

            val totalFormat = format.format(total)

            val stringBuilder = StringBuilder()
            // The primary shared storage path gets the localized label. Other volumes show their
            // path without "/storage/", so "/storage/1234-ABCD" becomes an entry like "1234-ABCD
            // 12.3G/29.8G".
            if (sdCardInfo.path == "/storage/emulated/0") {
                stringBuilder.append(getString(R.string.internal_storage))
            } else {
                stringBuilder.append(sdCardInfo.path.replace("/storage/", ""))
            }
            stringBuilder.append("   ").append(avFormat).append("G/").append(totalFormat).append('G')
            items.add(stringBuilder.toString())
            // Kept parallel to items, so which maps back to the volume's path.
            itemValues.add(sdCardInfo.path)
        }


        // A checkable list, so the current location is shown marked through setCheckedIndex.
        val builder = QMUIDialog.CheckableDialogBuilder(context)
        builder.setTitle(getString(R.string.save_location))
                .addItems(items.toTypedArray()) { dialog, which ->
                    AppHelper.putStringPref("save_location", itemValues[which])
                    val tvSaveLocationTip = rootView.findViewById<TextView>(ViewIds.tv_save_location_tip)
                    tvSaveLocationTip.text = itemValues[which] + "/recorder"
                    dialog.dismiss()
                }
                .setCheckedIndex(checkedItem)
        builder.create(R.style.QMUI_Dialog).show()
    }

    private fun showOrientationPicker() {
        val items = arrayOf<String>(getString(R.string.auto), getString(R.string.landscape), getString(R.string.portrait))
        // Same 0/1/2 mapping that setupViews uses to pick the label.
        val itemValues = intArrayOf(0, 1, 2)

        val builder = QMUIDialog.MenuDialogBuilder(context)
        builder.setTitle(getString(R.string.orientation))
                .addItems(items, { dialog, which ->
                    AppHelper.putIntPref("orientation", itemValues[which])
                    val tvOrientation = rootView.findViewById<TextView>(ViewIds.tv_select_orientation)
                    tvOrientation.text = items[which]
                    dialog.dismiss()
                })
        builder.create(R.style.QMUI_Dialog).show()
    }

    private fun showBitratePicker() {
        val items = arrayOf<String>(getString(R.string.auto), "2Mbps", "4Mbps", "8Mbps", "12Mbps")
        // 0 means automatic; the other values are Mbps and appear in the label with the suffix.
        val itemValues = intArrayOf(0, 2, 4, 8, 12)

        val builder = QMUIDialog.MenuDialogBuilder(context)
        builder.setTitle(getString(R.string.bitrate))
                .addItems(items, { dialog, which ->
                    AppHelper.putIntPref("bitRate", itemValues[which])
                    val tvBitrate = rootView.findViewById<TextView>(ViewIds.tv_select_bitrate)
                    tvBitrate.text = items[which]
                    dialog.dismiss()
                })
        builder.create(R.style.QMUI_Dialog).show()

    }

    private fun showResolutionPicker() {
        // No separate value array: the chosen string is both stored and displayed.
        val items = arrayOf("1080P", "720P", "540P", "480P", "360P", "240P")
        val builder = QMUIDialog.MenuDialogBuilder(context)
        builder.setTitle(getString(R.string.resolution))
                .addItems(items, { dialog, which ->
                    AppHelper.putStringPref("resolution", items[which])
                    val tvResolution = rootView.findViewById<TextView>(ViewIds.tv_select_resolution)
                    tvResolution.text = items[which]
                    dialog.dismiss()
                })
        builder.create(R.style.QMUI_Dialog).show()

    }

    private fun shareApp() {
        // When the fragment has no context, nothing happens.
        context?.let {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_to_friends))
            val chooser = Intent.createChooser(intent, getString(R.string.share))
            it.startActivity(chooser)
        }
    }


    private fun openMarket() {
        val uri: Uri
        val intent: Intent

        try {
            // A market URI for this app's own package, limited to the Play Store package. If no
            // activity can handle it, startActivity throws ActivityNotFoundException, and the
            // catch turns that into a toast.
            uri = Uri.parse("market://details?id=${AppUtils.getAppPackageName()}")
            intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            // Needed because the intent may be started from a non-activity Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.let {
                it.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort(R.string.miss_market)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated without a parent so the fragment manager can attach the view itself. It must be
        // assigned before setupViews, which reads it throughout.
        rootView = inflater.inflate(R.layout.fragment_settings, null)
        setupViews()
        return rootView
    }


    /**
     * Handles any request code. It returns silently if overlay permission is still missing;
     * otherwise it starts the float service and sets the button to the gray "hide" state directly,
     * without consulting the running flag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Build.VERSION.SDK_INT >= 23) {
            //6.0动态
            if (!Settings.canDrawOverlays(MyApplication.instance)) {

                return
            }
        }
        FloatServiceController.instance.startFloatAndScreenshot()


        val btFlow = rootView.findViewById<Button>(ViewIds.bt_open_flow)
        btFlow.setBackgroundResource(R.drawable.comment_gray_btn)
        btFlow.text = getString(R.string.hide_rec_flow)
    }

    /**
     * isClick = false only repaints the button from the current running flag and starts nothing.
     * isClick = true acts on the service: when running, it calls hideFloatWindow and the button
     * returns to the red "open" state; otherwise it calls startFloatServiceWithValue(-1) and the
     * button shows gray "hide".
     */
    fun toggleFloatWindow(isClick: Boolean = true) {
        // true means the gray "hide" look, false the red "open" look.
        val needDisableColor: Boolean
        if (isClick) {
            if (FloatServiceController.instance.running) {
                FloatServiceController.instance.hideFloatWindow()
                needDisableColor = false
            } else {
                FloatServiceController.instance.startFloatServiceWithValue(-1)
                needDisableColor = true
            }
        } else {
            // On a repaint, the look follows the controller's running flag and nothing is started
            // or hidden.
            needDisableColor = FloatServiceController.instance.running
        }


        if (needDisableColor) {
            val btFlow = rootView.findViewById<Button>(ViewIds.bt_open_flow)
            btFlow.setBackgroundResource(R.drawable.comment_gray_btn)
            btFlow.text = getString(R.string.hide_rec_flow)
        } else {
            val btFlow = rootView.findViewById<Button>(ViewIds.bt_open_flow)
            btFlow.setBackgroundResource(R.drawable.comment_red_btn)
            btFlow.text = getString(R.string.open_rec_flow)
        }

    }

    /**
     * Same pattern as toggleFloatWindow, using NotificationController. false only repaints from
     * isEnabled. true sends a hide when the notification is enabled, or sendStatus(-1) otherwise,
     * then repaints to match. No permission check is made here.
     */
    fun toggleNotification(isClick: Boolean = true) {

        val needDisableColor: Boolean
        if (isClick) {
            if (NotificationController.instance.isEnabled) {
                NotificationController.instance.sendHide()
                needDisableColor = false
            } else {
                NotificationController.instance.sendStatus(-1)
                needDisableColor = true
            }
        } else {
            // On a repaint, the look follows isEnabled: enabled shows the gray "hide" button,
            // disabled the red "open" one.
            needDisableColor = NotificationController.instance.isEnabled
        }

        if (needDisableColor) {
            val btNotify = rootView.findViewById<Button>(ViewIds.bt_open_notify)
            btNotify.setBackgroundResource(R.drawable.comment_gray_btn)
            btNotify.text = getString(R.string.hide_rec_notify)
        } else {
            val btNotify = rootView.findViewById<Button>(ViewIds.bt_open_notify)
            btNotify.setBackgroundResource(R.drawable.comment_red_btn)
            btNotify.text = getString(R.string.open_rec_notify)
        }
    }
}
