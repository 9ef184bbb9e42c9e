/*
 * Binds LocalVideo entries to recycler rows and handles each row's actions: preview, share,
 * expandable rename and delete buttons, and a multi-select mode. The private selectMode flag
 * changes both how bindItem draws a row and what onItemClick does. enterSelectMode and
 * exitSelectMode reset every entry's isSelect together with mSelectVideos, and onItemClick keeps
 * the two in step. After a selection toggle, a rename, a delete or a background fill of a missing
 * duration or thumbnail, the whole mVideoList is written as JSON under the "local_video" key of
 * MyApplication.localVideoSp. Rename and single delete also report to actionListener when one is
 * given.
 */
package com.dravelor.gamerecorder.adapter

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.dravelor.gamerecorder.ViewIds
import com.dravelor.gamerecorder.model.LocalVideo
import com.dravelor.gamerecorder.model.LocalVideoData
import com.dravelor.gamerecorder.ui.VideoPreviewActivity
import com.dravelor.gamerecorder.util.MediaUtils
import com.xrecorder.screenrecorder.gamerecorder.R
import org.fendefen.meinv.MyApplication
import org.fendefen.meinv.util.AppHelper
import java.io.File
import java.util.Date

/**
 * mSelectVideos comes from the caller, so the caller sees the same selection that this adapter
 * edits.
 */
class LocalVideoListAdapter(val context: Context,
                            val mVideoList: MutableList<LocalVideo>,
                            private val mSelectVideos: MutableList<LocalVideo>,
                            layoutId: Int,
                            val actionListener: ItemActionListener?
)
    : BaseRecyclerAdapter<LocalVideo>(context, mVideoList, layoutId) {

    /**
     * Only enterSelectMode sets this to true and only exitSelectMode sets it to false; other code
     * reads it through isSelectMode.
     */
    private var selectMode = false
    val isSelectMode: Boolean
        get() = selectMode

    /**
     * Outside select mode a click opens the preview for the entry's path, or shows a toast when
     * the path is null. In select mode it toggles the entry's selection.
     */
    fun onItemClick(position: Int, holder: ItemViewHolder) {
        if (!selectMode) {
            val path = mVideoList[position].video_path
            if (path == null) {
                ToastUtils.showShort(context.getString(R.string.video_invalid))
            }else {
                val launch = VideoPreviewActivity.launcher
                launch.start(context, path, false, true)
            }
        } else {
            // A position of -1 is ignored so an unbound holder cannot index into data.
            if (position > -1) {
                val video = data[position]
                // The entry is added to mSelectVideos when it becomes selected and removed when it
                // is deselected, so the list matches the isSelect flags.
                if (video.isSelect) {
                    mSelectVideos.remove(video)
                } else {
                    mSelectVideos.add(video)
                }
                video.isSelect = !video.isSelect
                // Only the check image is updated in place; the row is not rebound.
                val selectImg = holder.itemView.findViewById<ImageView>(ViewIds.iv_select_video)
                selectImg.isSelected = video.isSelect

                // Saving here keeps the changed isSelect flag in the stored list.
                val sp_local = MyApplication.localVideoSp
                sp_local.edit()
                        .putString("local_video", AppHelper.gson.toJson(LocalVideoData(mVideoList)))
                        .apply()
            }
        }
    }

    /**
     * Every bind resets all views, because a recycled row may still show the state of another
     * entry.
     */
    override fun bindItem(holder: ItemViewHolder, video: LocalVideo, position: Int) {
        val view: View = holder.itemView
        // The tag records which position this view now shows; the background fill below compares
        // it before drawing into the view.
        view.tag = position
        // Select mode shows the check image and hides the expand button; normal mode does the
        // reverse.
        if (selectMode) {
            val iv_select_video= holder.itemView.findViewById<ImageView>(ViewIds.iv_select_video)
            iv_select_video.visibility = View.VISIBLE
            val fl_video_item_pull = holder.itemView.findViewById<FrameLayout>(ViewIds.fl_video_item_pull)
            fl_video_item_pull.visibility = View.GONE
        } else {
            val iv_select_video= holder.itemView.findViewById<ImageView>(ViewIds.iv_select_video)
            iv_select_video.visibility = View.GONE
            val fl_video_item_pull = holder.itemView.findViewById<FrameLayout>(ViewIds.fl_video_item_pull)
            fl_video_item_pull.visibility = View.VISIBLE
        }
        val selectImg=holder.itemView.findViewById<ImageView>(ViewIds.iv_select_video)
        selectImg.isSelected = video.isSelect
        // The click uses the position captured at bind time, so it stays correct only until the
        // rows shift and are rebound.
        holder.itemView.findViewById<ImageView>(ViewIds.iv_select_video).setOnClickListener {
            onItemClick(position, holder)
        }
        //隐藏按钮layout
        val btns_layout = view.findViewById<LinearLayout>(ViewIds.btns_layout)
        // The buttons start collapsed on each bind, because toggleButtons may have expanded this
        // view for an earlier entry.
        btns_layout.visibility = View.GONE
        val btns_layout_line = holder.itemView.findViewById<TextView>(ViewIds.btns_layout_line)
        btns_layout_line.visibility = View.GONE
        //展开btns布局
        view.findViewById<ImageView>(ViewIds.video_item_iv).setImageResource(R.drawable.local_video_pull_btn)
        val fl_video_item_pull = holder.itemView.findViewById<FrameLayout>(ViewIds.fl_video_item_pull)
        fl_video_item_pull.setOnClickListener {
            toggleButtons(position, holder)
        }
        //名称
        val video_name = view.findViewById<TextView>(ViewIds.video_name)
        video_name.text = video.video_name
        //创造时间
        val local_video_create_name = view.findViewById<TextView>(ViewIds.local_video_create_name)
        local_video_create_name.text = TimeUtils.date2String(Date(video.video_create_time))
        //icon
        if (video.iconUrl != null) {
            Glide.with(view.context).load(File(video.iconUrl)).into(holder.itemView.findViewById<ImageView>(ViewIds.iv_video_image))
        } else {
            holder.itemView.findViewById<ImageView>(ViewIds.iv_video_image).setImageDrawable(null)
        }
        //时长
        var duration = TimeUtils.getFitTimeSpan(0, video.video_duration, 4)
        if (duration.startsWith("-") && duration.length > 1) {
            duration = duration.substring(1)
        }
        var day = view.context.getString(R.string.day)
        duration = duration.replace("天", day)
        day = view.context.getString(R.string.hour)
        duration = duration.replace("小时", day)
        day = view.context.getString(R.string.minute)
        duration = duration.replace("分钟", day)
        day = view.context.getString(R.string.second)
        duration = duration.replace("秒", day)
        val tv_video_duration = holder.itemView.findViewById<TextView>(ViewIds.tv_video_duration)
        tv_video_duration.text = duration
        //大小
        val l = 1024
        // Integer division truncates the size to whole megabytes. For example, 1,572,864 bytes
        // gives 1 and shows "1M", and anything under 1,048,576 bytes gives 0 and shows "<1M".
        val video_size = (video.video_size / l.toLong() / l.toLong()).toInt()
        if (video_size < 1) {
            val video_size2 = view.findViewById<TextView>(ViewIds.video_size)
            video_size2.text = "<1M"
        }else {
            val video_size2 = view.findViewById<TextView>(ViewIds.video_size)
            video_size2.text = video_size.toString() + "M"
        }
        holder.itemView.findViewById<LinearLayout>(ViewIds.ll_bottom_share).setOnClickListener {
            val path = video.video_path
            if (path == null){
                ToastUtils.showShort(view.context.getString(R.string.video_invalid))
            }else {
                AppHelper.shareVideo(path)
            }
        }
        //重命名
        holder.itemView.findViewById<LinearLayout>(ViewIds.rename_btn_layout).setOnClickListener {
            showRenameDialog(it, position)
        }
        //删除
        holder.itemView.findViewById<LinearLayout>(ViewIds.delete_btn_layout).setOnClickListener {
            showDeleteDialog(it, position)
        }
        // The thumbnail opens the preview in both modes, because this handler does not check
        // selectMode.
        holder.itemView.findViewById<ImageView>(ViewIds.iv_video_image).setOnClickListener {
            val path = mVideoList[position].video_path
            if (path == null) {
                ToastUtils.showShort(view.context.getString(R.string.video_invalid))
            }else {
                val launch = VideoPreviewActivity.launcher
                launch.start(view.context, path, false, true)
            }
        }

        // fill in a missing duration or thumbnail in the background, for a video with a path
        if ((video.video_duration == 0L || video.iconUrl == null) && video.video_path != null) {
            AppHelper.executeAsync {
                AppHelper.logPrint("执行成功开始： $position File(video.video_path).absolutePath: ${File(video.video_path).absolutePath}")
                // This stays 0 when the entry already had a duration, and then neither the entry
                // nor the duration text is changed.
                var video_duration_new = 0L
                if (video.video_duration == 0L) {
                    val home_video_path = File(video.video_path).absolutePath
                    video_duration_new = MediaUtils.getDuration(home_video_path)
                }
                // This is the same formatting as the bound duration above.
                var duration_time = TimeUtils.getFitTimeSpan(0, video_duration_new, 4)
                if (duration_time.startsWith("-") && duration_time.length > 1) {
                    duration_time = duration_time.substring(1)
                }
                var day = view.context.getString(R.string.day)
                duration_time = duration_time.replace("天", day)
                day = view.context.getString(R.string.hour)
                duration_time = duration_time.replace("小时", day)
                day = view.context.getString(R.string.minute)
                duration_time = duration_time.replace("分钟", day)
                day = view.context.getString(R.string.second)
                duration_time = duration_time.replace("秒", day)
                // This stays null when the entry already had a thumbnail or createThumbnail
                // returned null.
                var newIconUrl: String? = null
                if (video.iconUrl == null) {
                    val home_video_path = File(video.video_path).absolutePath

                    newIconUrl = MediaUtils.createThumbnail(home_video_path)
                }
                // Only a non-zero duration and a non-null thumbnail path are written into the
                // entry, so a failed lookup never clears a value that exists.
                if (video_duration_new != 0L) {
                    video.video_duration = video_duration_new
                }
                if (newIconUrl != null) {
                    video.video_icon_url = newIconUrl
                }

                // The list is saved on the UI thread, where rows are removed from it.
                Handler(Looper.getMainLooper()).post {
                    val sp_local = MyApplication.localVideoSp
                    sp_local.edit()
                            .putString("local_video", AppHelper.gson.toJson(LocalVideoData(mVideoList)))
                            .apply()
                }
                AppHelper.logPrint("执行成功：video.video_duration: " + video.video_duration + " position: " + position)

                // If the view was recycled for another position in the meantime, its tag differs
                // and the result is not drawn into it. For example, when the row bound for
                // position 3 is rebound to position 9, its tag becomes 9 and the result for 3 is
                // skipped.
                if (view.tag == position) {
                    // The values are copied into vals so the posted block reads fixed results.
                    val finalVideo_duration_new = video_duration_new
                    val finalDuration_time = duration_time
                    val finalNewIconUrl = newIconUrl
                    // view.post runs the block on the UI thread, where views may be changed.
                    view.post {
                        if (finalVideo_duration_new != 0L) {
                            val tv_video_duration = view.findViewById<TextView>(ViewIds.tv_video_duration)
                            tv_video_duration.text = finalDuration_time
                            // notifyItemChanged rebinds the row, which then reads the updated
                            // fields from the entry.
                            notifyItemChanged(position)
                        }
                        if (finalNewIconUrl != null) {
                            view.findViewById<ImageView>(ViewIds.iv_video_image).setImageURI(Uri.parse(finalNewIconUrl))
                            notifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }


    /**
     * This expands or collapses the row's rename and delete buttons and swaps the arrow icon to
     * match. It does nothing in select mode.
     */
    fun toggleButtons(position: Int, holder: ItemViewHolder) {
        val itemView = holder.itemView
        if (!selectMode) {
            val btns_layout = itemView.findViewById<LinearLayout>(ViewIds.btns_layout)
            val btns_layout_line = itemView.findViewById<TextView>(ViewIds.btns_layout_line)
            if (btns_layout.getVisibility() == View.VISIBLE) {
                btns_layout.visibility = View.GONE
                btns_layout_line.visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.video_item_iv).setImageResource(R.drawable.local_video_pull_btn)
            } else {
                btns_layout.visibility = View.VISIBLE
                btns_layout_line.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.video_item_iv).setImageResource(R.drawable.local_video_up_btn)
            }
        }
    }

    /**
     * A trailing ".mp4" is cut from the default text, so "clip.mp4" is shown as "clip".
     */
    private fun showRenameDialog(view: View, position: Int) {
        val builder = QMUIDialog.EditTextDialogBuilder(context)
        var old_name = data[position].video_name
        if(old_name!=null && old_name.endsWith(".mp4")){
            old_name = old_name.substring(0, old_name.length - 4)//要修改的文件名
        }
        builder.setTitle(context.getString(R.string.tip))
        builder.setPlaceholder(context.getString(R.string.input_new_name))
        builder.setDefaultText(old_name)
        builder.setInputType(InputType.TYPE_CLASS_TEXT)
        builder.addAction(context.getString(R.string.cancel), RenameCancelListener)
        // The rename is reported through actionListener.onItemLongClicked with the new name as
        // entered.
        builder.addAction(context.getString(R.string.confirm)) { dialog, index ->
            val et_name_set = builder.editText
            val text = et_name_set.text
            // Empty input keeps the dialog open. The rename itself is left to actionListener, and
            // the list is saved right after that call.
            if (text != null && text.isNotEmpty()) {
                ToastUtils.showShort(context.getString(R.string.new_name, text))
                dialog.dismiss()
                if (actionListener != null) {
                    actionListener.onItemLongClicked(position, text.toString())
                }

                val sp_local = MyApplication.localVideoSp
                sp_local.edit()
                    .putString("local_video", AppHelper.gson.toJson(LocalVideoData(mVideoList)))
                    .apply()

            } else {
                ToastUtils.showShort("text")
            }
        }
        builder.create(R.style.QMUI_Dialog).show()
        // select the prefilled name once the edit text is shown
        try {
            // The builder's declared field x is read by reflection and cast to EditText. Any
            // failure, such as a missing field or a different type, is swallowed, and the text is
            // then just not preselected.
            val x = QMUIDialog.EditTextDialogBuilder::class.java.getDeclaredField("x")
            x.isAccessible = true
            val editText = x.get(builder) as EditText
            editText.post { editText.selectAll() }
        } catch (e: Throwable) {
        }

    }

    /**
     * This asks for confirmation before deleting the entry at position.
     */
    private fun showDeleteDialog(view: View, position: Int) {
        val dialog = QMUIDialog.MessageDialogBuilder(context)
        dialog.setTitle(context.getString(R.string.tip))
        dialog.setMessage(context.getString(R.string.tip_delete))
        dialog.addAction(context.getString(R.string.cancel), DeleteCancelListener)
        dialog.addAction(0, context.getString(R.string.delete), QMUIDialogAction.ACTION_PROP_NEGATIVE) { confirmDialog, index ->
            val item_id = mVideoList[position].video_id
            deleteVideo(position)
            if (actionListener != null) {
                if (item_id != null) {
                    // actionListener is called even when deleteVideo failed, since deleteVideo
                    // reports its result only by toast.
                    actionListener.onItemClicked(position, item_id)
                } else {
                    throw NullPointerException()
                }
            }
            confirmDialog.dismiss()
        }.create(R.style.QMUI_Dialog).show()
    }

    /**
     * The entry is removed from mVideoList only when its file is deleted or already missing.
     */
    private fun deleteVideo(position: Int) {
        try {
            val item = mVideoList[position]
            val cover_path = item.video_icon_url
            val path = item.video_path?: throw NullPointerException()
            val file = File(path)
            // A missing file still removes the entry, but a failed delete keeps it. A null
            // filePath throws, is caught, and reports failure with nothing removed; a video without
            // a thumbnail (null coverPath) is deleted like any other.
            if (file.exists()) {
                // The thumbnail file is deleted only after the video file is deleted.
                if (file.delete()) {
                    val fileIcon = cover_path?.let { File(it) }
                    if (fileIcon != null && fileIcon.exists()) {
                        fileIcon.delete()
                    }
                    mVideoList.removeAt(position)
                    // A full refresh is used because every later row shifts up, and the click
                    // handlers of those rows hold the positions captured when they were bound.
                    notifyDataSetChanged()
                    ToastUtils.showShort(R.string.delete_success)

                } else {
                    ToastUtils.showShort(R.string.delete_fail)
                }
            } else {
                mVideoList.removeAt(position)
                notifyDataSetChanged()
                ToastUtils.showShort(R.string.file_not_exist)
            }
            // The list is saved even when the delete failed and the list is unchanged.
            val sp_local = MyApplication.localVideoSp
            sp_local.edit()
                .putString("local_video", AppHelper.gson.toJson(LocalVideoData(mVideoList)))
                .apply()
        }catch (e: Exception) {
            ToastUtils.showShort(R.string.delete_fail)
            e.printStackTrace()
        }
    }

    /**
     * This does nothing if select mode is already on. Otherwise it clears any earlier selection
     * and selects only the pressed entry.
     */
    fun enterSelectMode(position: Int, holder: ItemViewHolder) {
        if (!selectMode) {
            selectMode = true
            mSelectVideos.clear()
            for (video in data) {
                video.isSelect = false
            }
            mSelectVideos.add(data[position])
            data[position].isSelect = true
            // Every row is rebound so that each one shows its check image.
            notifyDataSetChanged()
        }
    }

    /**
     * Each selected video is deleted from disk and its entry is removed from data by matching
     * video_id. Rows are not refreshed here and selectMode is left unchanged.
     */
    fun deleteSelectedFiles() {
        AppHelper.logTagged("LocalVideoListAdapter", "deleteSelectFile")

        // This becomes true after the first entry that is removed, so the success toast appears
        // when at least one entry was removed. For example, with 3 selected and 1 failed delete,
        // the toast reports success and the failed entry stays selected.
        var allFileDeleted = false
        val iterator = mSelectVideos.iterator()
        // The iterator is used so entries can be removed from mSelectVideos during the loop.
        // Videos whose file could not be deleted, or that have no file path, stay selected.
        while (iterator.hasNext()) {
            val video = iterator.next()
            val file = File(video.video_path ?: continue)
            // A file that is already missing counts as deleted, so its entry is still removed.
            if (file.exists()) {
                if (!file.delete()){
                    continue
                }
            }
            iterator.remove()
            allFileDeleted = true

            val removed_item = data.find {
                it.video_id == video.video_id
            }
            if (removed_item != null) {
                data.remove(removed_item)
            }
            // The thumbnail is removed only for entries that were removed.
            val iconPath = video.iconUrl
            if (iconPath != null) {
                val fileIcon = File(iconPath)
                if (fileIcon.exists()) {
                    fileIcon.delete()
                }
            }
        }
        AppHelper.logTagged("LocalVideoListAdapter", "deleteSelectFile all: $allFileDeleted")
        if (allFileDeleted) {
            ToastUtils.showShort(R.string.delete_success)
        }else {
            ToastUtils.showShort(R.string.delete_fail)
        }

        val sp_local = MyApplication.localVideoSp
        sp_local.edit()
            .putString("local_video", AppHelper.gson.toJson(LocalVideoData(mVideoList)))
            .apply()
    }

    /**
     * This clears the selection and every isSelect flag, then rebinds all rows so the check images
     * are hidden and the expand buttons return.
     */
    fun exitSelectMode() {
        selectMode = false
        mSelectVideos.clear()
        for (video in data) {
            video.isSelect = false
        }
        notifyDataSetChanged()
    }
}
