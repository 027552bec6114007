// Stand-in for audiowave-progressbar (rm.com.audiowave, not served): a row of bars, the played share (progress
// 0..100) in the wave colour and the rest faded.
package rm.com.audiowave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AudioWaveView extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int waveColor = Color.WHITE;
  private float progress;

  public AudioWaveView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setWaveColor(int color) {
    waveColor = color;
    invalidate();
  }

  public void setProgress(float progress) {
    this.progress = progress;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float density = getResources().getDisplayMetrics().density;
    float bar = 3 * density, step = 5 * density, mid = getHeight() / 2f, played = getWidth() * progress / 100f;
    for (int i = 0; i * step + bar <= getWidth(); i++) {
      // Bar heights follow a fixed pattern of the bar index, unlike the library, whose bars come
      // from audio data given to setRawData.
      float x = i * step, half = mid * (0.25f + 0.75f * (float) Math.abs(Math.sin(i * 0.9) * Math.cos(i * 0.37)));
      paint.setColor(x < played ? waveColor : (waveColor & 0xFFFFFF) | 0x55000000);
      canvas.drawRoundRect(x, mid - half, x + bar, mid + half, bar / 2, bar / 2, paint);
    }
  }
}
