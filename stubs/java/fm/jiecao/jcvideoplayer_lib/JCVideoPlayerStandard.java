// Stand-in for the JiaoZi/JC video player library: the standard player with two cover images and a back control reporting action 103.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView coverImageView;
    public ImageView coverImageView2;
    public ImageView backButton;
    public String title;
    public boolean live;
    public boolean audio;

    public JCVideoPlayerStandard(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        coverImageView2 = new ImageView(context);
        coverImageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImageView2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverImageView = new ImageView(context);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setVisibility(View.GONE);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(backButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jcUserAction != null) {
                    jcUserAction.onEvent(103, url, screen, objects);
                }
            }
        });
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        // The library's standard player shows objects[0] in its title view here. This stub only
        // keeps it as the title string, and a null first object gives null instead of failing on
        // toString().
        title = objects.length > 0 && objects[0] != null ? objects[0].toString() : null;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void showBack(boolean show) {
        backButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
