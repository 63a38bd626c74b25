// Stand-in for Captcha (com.luozm.captcha): the slider puzzle. Shows the picture with the piece over it at
// the height setPos gives; the user slides the piece with the bar under the picture, and on release the
// listener hears whether the slid offset matches setPos's x within 5 dp (onAccess with the time taken),
// otherwise onFailed with the failure count, or onMaxFailed at the third failure.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class Captcha extends LinearLayout {
    private static final int MAX_FAILED = 3;
    private final FrameLayout board;
    private final ImageView picture, piece;
    private final SeekBar bar;
    private Bitmap slid;
    private int blockSize, posX, posY, range, failed;
    private long startTime;
    private CaptchaListener listener;

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        board = new FrameLayout(context);
        picture = new ImageView(context);
        picture.setAdjustViewBounds(true);
        piece = new ImageView(context);
        piece.setScaleType(ImageView.ScaleType.FIT_XY);
        board.addView(picture, new FrameLayout.LayoutParams(-1, -2));
        board.addView(piece, new FrameLayout.LayoutParams(0, 0));
        bar = new SeekBar(context);
        addView(board, new LayoutParams(-1, -2));
        addView(bar, new LayoutParams(-1, -2));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar s, int progress, boolean fromUser) { piece.setTranslationX(progress); }
            @Override public void onStartTrackingTouch(SeekBar s) { startTime = SystemClock.uptimeMillis(); }
            @Override public void onStopTrackingTouch(SeekBar s) { check(); }
        });
    }

    public void setBitmap(Bitmap bitmap) { picture.setImageBitmap(bitmap); }

    public void setSlidBmp(Bitmap bitmap) {
        slid = bitmap;
        piece.setImageBitmap(bitmap);
        layoutPiece();
    }

    public void setBlockSize(int size) {
        blockSize = size;
        layoutPiece();
    }

    /** The width (px) the picture is shown at and the piece slides across. */
    public void rebounds(float width) {
        range = (int) width;
        board.getLayoutParams().width = range;
        bar.getLayoutParams().width = range;
        layoutPiece();
    }

    public void setPos(int x, int y) {
        posX = x;
        posY = y;
        layoutPiece();
    }

    private void layoutPiece() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) piece.getLayoutParams();
        lp.height = blockSize;
        lp.width = slid == null || slid.getHeight() == 0 ? blockSize : blockSize * slid.getWidth() / slid.getHeight();
        lp.topMargin = posY;
        piece.setLayoutParams(lp);
        bar.setMax(Math.max(0, range - lp.width));
        requestLayout();
    }

    private void check() {
        if (listener == null) return;
        float tolerance = 5 * getResources().getDisplayMetrics().density;
        if (Math.abs(bar.getProgress() - posX) <= tolerance) {
            listener.onAccess(SystemClock.uptimeMillis() - startTime);
        } else if (++failed >= MAX_FAILED) {
            listener.onMaxFailed();
        } else {
            listener.onFailed(failed);
        }
    }

    /** Puts the piece back at the start; true also clears the failure count. */
    public void reset(boolean clearFailed) {
        bar.setProgress(0);
        if (clearFailed) failed = 0;
    }

    public void setCaptchaListener(CaptchaListener listener) { this.listener = listener; }

    public interface CaptchaListener {
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();
    }
}
