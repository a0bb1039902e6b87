/*
 * Picks a display for one ThumbnailBean by its media type. GIFs are decoded and loaded into a
 * PhotoView with Glide, other images are decoded into a SubsamplingScaleImageView, and videos go
 * to a VideoPlayer bound to the VideoView and its controller icon. The views not in use are
 * hidden. Image decoding is asynchronous through DecodeHelper, and the callbacks hand back a
 * temporary path to display. pause and onDestroy act only on the player, which exists only for
 * video pages.
 */
package ps.rio.privacysafe.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.kluas.imagepicker.dbHelper.bean.EncryptBean;
import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import media.picker.lib.data.secure.DecodeHelper;
import media.picker.lib.data.secure.Decoder;
import media.picker.lib.util.MediaTypeUtil;

import ps.rio.privacysafe.R;

import app.shared.core.widget.VideoPlayer;

/**
 * Shows one ThumbnailBean as a GIF, a still image or a video. setThumbnail must be called before
 * the view is created, because onCreateView reads thumbnail directly.
 */
public class PreviewFragment extends Fragment {
    public static final String TAG = PreviewFragment.class.getSimpleName();

    public ThumbnailBean thumbnail;

    /**
     * Stays null unless the thumbnail is a video, which is why autoplay, pause and onDestroy all
     * check for null first.
     */
    public VideoPlayer videoPlayer;
	
	public Context context;
   
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		// Cached here for the GIF decode callback.
		context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_album_preview,container,false);
        
        final SubsamplingScaleImageView imageView = v.findViewById(R.id.id_iv_image);
        // With the custom scale type, the minimum zoom follows the view's minScale setting instead
        // of fitting the image to the view.
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
		
		final PhotoView gifImageView = v.findViewById(R.id.id_iv_image_gif);

        VideoView videoView = v.findViewById(R.id.id_video_view);
        ImageView controller = v.findViewById(R.id.id_iv_video_controller);

        // A type that is neither an image nor a video leaves both image views visible, loads
        // nothing and creates no player.
        if (MediaTypeUtil.getInstance().isImage(thumbnail.getType())) {
            if(MediaTypeUtil.getInstance().isGif(thumbnail.getType())){
              DecodeHelper.decodeGif(getContext(), thumbnail, gifImageView, new Decoder.DecodeCallback() {
				@Override
				public void onDecodeStart() {
					Log.d(TAG, "onDecodeStart");
				}

				@Override
				public void onDecodeSuccess(final EncryptBean bean) {
					// The decode callback may arrive off the main thread, so the view update is
					// posted through the view, which holds it while the page is detached.
					gifImageView.post(() -> Glide.with(context)
                            .load(bean.getTempPath())
                            .into(gifImageView)
                            );											
				}

				@Override
				public void onDecodeFailed(String msg) {
					Log.d(TAG, "onDecodeFailed : msg" + msg);
				}
			});
			  imageView.setVisibility(View.GONE);
			} else{
				DecodeHelper.decodeImage(getContext(), thumbnail, imageView, new Decoder.DecodeCallback() {

				@Override
				public void onDecodeStart() {
					Log.d(TAG, "onDecodeStart");
				}

				@Override
				public void onDecodeSuccess(final EncryptBean bean) {
					// Posted through the view for the same reason as the GIF branch; the image
					// loads from the decoded temporary file.
					imageView.post(() -> imageView.setImage(ImageSource.uri(bean.getTempPath())));											
				}

				@Override
				public void onDecodeFailed(String msg) {
					Log.d(TAG, "onDecodeFailed : msg" + msg);
					
					// Shows a bundled icon as a fallback when decoding fails.
					imageView.setImage(ImageSource.resource(R.mipmap.icon_xiangce));
				}
			});
			gifImageView.setVisibility(View.GONE);
			
			}
			
        } else if (MediaTypeUtil.getInstance().isVideo(thumbnail.getType())){
            imageView.setVisibility(View.GONE);
			gifImageView.setVisibility(View.GONE);
            videoPlayer = new VideoPlayer();
            // Source type 1 plays from the temporary path; any other value plays from the original
            // path.
            if(thumbnail.getSourceType() == 1) {
                videoPlayer.init(videoView, thumbnail.getTempPath(), controller);
            } else {
                videoPlayer.init(videoView, thumbnail.getPath(), controller);
            }
        }

        // Autoplay applies only when the video branch created a player; for images, isAutoPlay is
        // ignored.
        if(thumbnail.isAutoPlay() && videoPlayer != null) {
            videoPlayer.play();
        }

        return v;
    }
	
    public void setThumbnail(ThumbnailBean thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Does nothing on pages that are not videos, or after onDestroy has cleared the player.
     */
    public void pause() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            // The player is stopped before it is released, then nulled so that later pause calls
            // do nothing.
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
    }
}
