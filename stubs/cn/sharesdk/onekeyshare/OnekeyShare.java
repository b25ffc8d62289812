// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare, a customised copy), an outside
// share service that no registry serves. It lets the app's code run and nothing more: show() hands
// the title, text and link to Android's own share chooser instead of ShareSDK's share panel. The
// panel's extra entries (custom logos, the invite entry and the QR code) have no place there; they
// are kept but not shown.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private String platform;
    private boolean ssoDisabled;
    private View.OnClickListener inviteClickListener;
    private boolean showCodeIcon;
    private Bitmap codeIcon;
    private String inviteCode;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /** The platform to share to directly; the chooser is shown all the same. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
    }

    public void setInviteClickListener(View.OnClickListener listener) {
        this.inviteClickListener = listener;
    }

    public void setShowCodeIcon(boolean show, Bitmap codeIcon) {
        this.showCodeIcon = show;
        this.codeIcon = codeIcon;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        if (text != null) {
            body.append(text);
        }
        String link = url != null ? url : titleUrl;
        if (link != null) {
            if (body.length() > 0) {
                body.append(' ');
            }
            body.append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
