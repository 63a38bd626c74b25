/*
 * Shows a pager of images from the "datas" string list in the starting intent, opened at the "pos"
 * index, and lets a long press save the pressed image to the gallery. initView hands the list and
 * index that initData reads to PhotoPagerAdapter and the ViewPager. A long press clears bitmap,
 * starts a background Glide load whose result is put back into bitmap on the main thread, and
 * shows a confirm dialog at once. Confirming saves bitmap if write-storage permission is held.
 * Otherwise it requests the permission, and a grant arrives in onPermissionsGranted under code
 * 1001, which saves the same field.
 */
package com.allara.logistics.ui.pic

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.privora.base.ui.BaseActivity
import com.privora.base.utils.BitmapUtil
import com.allara.logistics.R
import com.allara.logistics.adapter.PhotoPagerAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_image_show.*
import pub.devrel.easypermissions.EasyPermissions
import java.util.concurrent.ExecutionException

open class ShowPictureAct : BaseActivity(), ViewPager.OnPageChangeListener,EasyPermissions.PermissionCallbacks{
    private lateinit var adapter: PhotoPagerAdapter
    /**
     * The full image for the last long-pressed page, read by both save paths; it is null until its
     * load finishes, and stays null if the load fails.
     */
    var bitmap: Bitmap? = null
    private var pics:ArrayList<String>?=null
    /**
     * Starts from the "pos" extra and then follows onPageSelected.
     */
    private var curPos = 0

    /**
     * Builds the intent under the same "datas" and "pos" keys that initData reads, so a key
     * renamed here must also be renamed there.
     */
    fun launch(
        mContext: Context,
        pic:ArrayList<String>,
        position: Int
    ) {
        val intent = Intent(mContext, ShowPictureAct::class.java)
        intent.putExtra("datas", pic)
        intent.putExtra("pos", position)
        mContext.startActivity(intent)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Log.d("6666", "position:$position")
    }

    override fun onPageSelected(position: Int) {
        curPos = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        Log.d("6666", "state:$state")
    }

    override fun initData() {
        // Falls back to the first page when "pos" is absent.
        curPos = intent.getIntExtra("pos", 0)

        // The list must be present, because a missing extra makes this cast throw.
        pics = intent.getSerializableExtra("datas") as ArrayList<String>
    }

    override fun initView() {
        adapter = PhotoPagerAdapter(this)
        pics?.let {
            adapter.setPhotoList(it)
        }
        // The adapter is set before the current item, because ViewPager ignores a current item set
        // while it has no pages.
        photo_viewPager.adapter = adapter
        photo_viewPager.currentItem = curPos
        photo_viewPager.addOnPageChangeListener(this)
        adapter.itemClickListener = (object : PhotoPagerAdapter.OnItemLongClickListener {
            override fun onItemLongClick(view: View, position: Int) {
                // Recycle the previously loaded image before replacing it. The field is only read
                // and written on the main thread, so a save never gets the recycled image.
                bitmap?.let{
                    it.recycle()
                }
                bitmap = null
                // 后台线程加载原图，供保存使用
                Thread {
                    try {
                        val loaded = Glide.with(this@ShowPictureAct).asBitmap().load(pics?.get(position)).submit().get()
                        runOnUiThread { bitmap = loaded }
                    } catch (e: ExecutionException) {
                        e.printStackTrace()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }.start()
                // The dialog opens without waiting for the load, so confirming before the load
                // finishes finds bitmap null.
                saveDialogShow()
            }
        })
    }

    fun saveDialogShow() {
        val dialog = Dialog(this, R.style.dialog_style)
        // The dialog can only be closed by its two buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_save_pic_layout)
        dialog.findViewById<TextView>(R.id.cancel_action).setOnClickListener { v ->
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        dialog.findViewById<TextView>(R.id.finish_action).setOnClickListener { v ->
            dialog.dismiss()
            checkFilePermission()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        dialog.show()
    }

    internal fun checkFilePermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.e("555", "读取文件获取成功11")
            bitmap?.let { BitmapUtil.saveImageToGallery(this,it) }
        } else {
            // Code 1001 must match the check in onPermissionsGranted, or a grant will not trigger
            // the save.
            EasyPermissions.requestPermissions(
                this,
                "该应用需要读取您的文件，以便您更好的更新安装应用",
                1001,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            Log.e("555", "读取文件获取失败22")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Log.e("555", "权限获取成功--$requestCode")
        // Only the storage request made by checkFilePermission leads to a save.
        if (requestCode == 1001) {
            bitmap?.let { BitmapUtil.saveImageToGallery(this@ShowPictureAct,it) }
        }
    }

    /**
     * A denial does nothing, so the image is not saved and no message is shown.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

    }

    override fun getLayoutId(): Int = R.layout.activity_image_show

    override fun isGoneTitleBar(): Boolean = true
}
