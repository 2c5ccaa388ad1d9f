/*
 * Holds references to the views of a player screen, plus the screen width and height, in public
 * fields so callers can look each view up once and reuse it. The class has no methods and no
 * constructor logic; its fields are assigned from outside and read directly.
 */
package com.sylato.bean;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.widget.ShadowLayout;
import com.sylato.widget.SteViewPage;

public class PlayerLayoutHolder {
    /**
     * Every view field starts null, so code that reads one must run after it has been assigned or
     * it throws a NullPointerException.
     */
    public FrameLayout videoContainer;
    public FrameLayout overlayContainer;
    public FrameLayout controlContainer;
    public RelativeLayout toolBar;
    public LinearLayout topPanel;
    public LinearLayout bottomPanel;
    public FrameLayout tabContainerOne;
    public FrameLayout tabContainerTwo;
    public FrameLayout tabContainerThree;
    public LinearLayout listPanel;
    public LinearLayout infoPanel;

    public ImageView backIcon;
    public ImageView snapshotIcon;
    public ImageView recordIcon;

    public ImageView fullscreenIcon;
    public ImageView muteIcon;
    public ImageView rotateIcon;

    public SteViewPage viewPager;
    /**
     * Plain int copies of the screen size, zero until set; they do not update themselves when the
     * device rotates.
     */
    public int screenWidth;
    public int screenHeight;

    public RelativeLayout titleBar;
    public TextView titleText;
    public ImageButton closeButton;

    public LinearLayout headerPanel;
    public LinearLayout contentPanel;
    public LinearLayout footerPanel;

    public TextView positionText;
    public FrameLayout seekContainer;
    public TextView durationText;
    public TextView hintText;

    public RelativeLayout bottomBar;

    public ImageView logoIcon;
    public TextView dateText;

    public TextView speedText;

    /**
     * A RadioGroup keeps at most one of its buttons checked at a time.
     */
    public RadioGroup tabGroup;
    public ImageView downloadIcon;
    public ImageView shareIcon;
    public ImageView previewIcon;
    public ImageView deleteIcon;

    public TextView nameText;
    public TextView sizeText;
    public TextView timeText;

    public ImageView soundIcon;
    public ImageView zoomIcon;

    public LinearLayout sidePanel;

    public ImageView prevIcon;
    public ImageView nextIcon;
    public ProgressBar loadingBar;

    public ProgressBar bufferingBar;
    public ImageView thumbnailImage;
    public ShadowLayout shadowCard;
    public ImageView cancelIcon;
    public ImageView confirmIcon;
    public TextView retryText;
    public TextView errorText;
    public ImageView refreshIcon;
    public LinearLayout rightPanel;
    public LinearLayout leftPanel;
    public TextView statusText;
    public ImageView lockIcon;

}
