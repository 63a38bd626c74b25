/*
 * Shows a centered popup holding a slider puzzle captcha, built from a background bitmap and a
 * piece bitmap and scaled to the screen width. onCreate sizes the captcha, attaches the result
 * listener, then loads both images and places the piece. Each outcome is posted on the
 * "slider_verification" event channel: the response's positionX on success, null otherwise, and
 * the popup closes in every case.
 */
package com.allara.logistics.widget.dialog

import android.content.Context
import android.graphics.Bitmap
import com.privora.base.http.SliderVerRsq
import com.privora.base.utils.DensityUtil
import com.privora.base.utils.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luozm.captcha.Captcha
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.allara.logistics.R

/**
 * 滑块拼图验证对话框
 */
class SliderVerificationDialog(
    context: Context,
    private val slider: SliderVerRsq,
    private val base642ShadeBitmap: Bitmap?,
    private val base64SliderBitmap: Bitmap?,
) :
    CenterPopupView(context) {

    private lateinit var captcha: Captcha

    override fun onCreate() {
        super.onCreate()
        captcha = findViewById<Captcha>(R.id.captCha)
        val layoutParams = captcha.layoutParams
        // Outer width is screen width minus dp_20 per side, and the image area subtracts dp_10
        // more per side; e.g. a 1080px screen with 60px and 30px gives 960, 900 and a scale of
        // 900/280 ≈ 3.21.
        val captchaWidth = DensityUtil.getScreenWidth(context) - context.resources.getDimension(R.dimen.dp_20) * 2
        val notchingScreenWidth = captchaWidth - context.resources.getDimension(R.dimen.dp_10) * 2
        // 按 280 的基准宽度计算图片缩放比例
        val sizePercent = notchingScreenWidth / 280

        layoutParams.width = captchaWidth.toInt()
        captcha.layoutParams = layoutParams

        initListener(slider)
        // The piece bitmap must be non-null here, or the !! throws; its height is scaled by the
        // same factor as the image area.
        captcha.setBlockSize((base64SliderBitmap!!.height * sizePercent).toInt())
        captcha.setBitmap(base642ShadeBitmap)
        captcha.setSlidBmp(base64SliderBitmap)
        captcha.rebounds(notchingScreenWidth)

        // Server coordinates are in the 280-wide reference space and are scaled alike; if either
        // coordinate is null, no position is set.
        if (slider.positionX != null && slider.positionY != null) {
            captcha.setPos((slider.positionX!! * sizePercent).toInt(), (slider.positionY!! * sizePercent).toInt())
        }
    }

    override fun show(): BasePopupView {
        return super.show()
    }

    /**
     * 滑动过程中的监听
     */
    private fun initListener(slider: SliderVerRsq) {
        captcha.setCaptchaListener(object : Captcha.CaptchaListener {
            override fun onAccess(time: Long): String {
                // The unscaled positionX from the response is posted, not a screen coordinate.
                LiveEventBus.get<Any>("slider_verification").post(slider.positionX)
                dismiss()
                return ""
            }

            // A single failed attempt resets the puzzle, posts null and closes the popup, so
            // retries need a new dialog.
            override fun onFailed(count: Int): String {
                captcha.reset(true)
                LiveEventBus.get<Any>("slider_verification").post(null)
                toast("拼图不成功，请重试")
                dismiss()
                return ""
            }

            override fun onMaxFailed(): String {
                captcha.reset(true)
                LiveEventBus.get<Any>("slider_verification").post(null)
                dismiss()
                return ""
            }
        })
    }

    override fun getMaxWidth(): Int {
        // The popup may span the full app width.
        return (XPopupUtils.getAppWidth(context) * 1f).toInt()
    }

    override fun getMaxHeight(): Int {
        // 设置弹框最大高度为屏幕高度的90%
        return (XPopupUtils.getAppHeight(context) * 0.9f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.slider_verification_dialog
    }

}
