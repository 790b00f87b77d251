/*
 * Keeps an icon, a title and two image viewers as final fields of a LinearLayoutCompat screen: a
 * panorama GL surface and a zoomable PhotoView.
 */
package app.ui.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.sellador.mobile.app.ui.view.QTextView;
import com.github.chrisbanes.photoview.PhotoView;

import pl.rjuszczyk.panorama.viewer.PanoramaGLSurfaceView;

public final class PanoramaLayoutBinding {
  public final ImageView icon;

  public final PanoramaGLSurfaceView panoramaView;

  public final PhotoView photoView;

  public final QTextView title;

  public PanoramaLayoutBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView icon,
      @NonNull PanoramaGLSurfaceView panoramaView, @NonNull PhotoView photoView,
      @NonNull QTextView title) {
    // rootView is required to be non-null but is not stored, so this binding exposes no root view.
    this.icon = icon;
    this.panoramaView = panoramaView;
    this.photoView = photoView;
    this.title = title;
  }
}
