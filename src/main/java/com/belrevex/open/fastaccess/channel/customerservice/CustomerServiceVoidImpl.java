/*
 * A single shared instance. init at once reports zero unread messages, and open launches the
 * configured URL in whichever app handles a VIEW intent.
 */
package com.belrevex.open.fastaccess.channel.customerservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

/**
 * Customer service without a chat system of its own: it opens the product's customer-service page
 * (customServiceApiUrl of channel_config.json), and it never has unread messages.
 */
public class CustomerServiceVoidImpl {

    private static final CustomerServiceVoidImpl instance = new CustomerServiceVoidImpl();

    public static CustomerServiceVoidImpl getInterface() {
        return instance;
    }

    public void init(Context context, AbstractChannelInterfaceImpl channel, BuildPackageInfo buildPackageInfo,
                     IMessageNotice messageNotice) {
        if (messageNotice != null) {
            // Message.obtain(null, 0, 0, 0) sets what and arg1 to 0, which IMessageNotice reads as
            // zero unread messages; no target handler is attached.
            messageNotice.notice(Message.obtain(null, 0, 0, 0));
        }
    }

    public void open(Context context) {
        String url = AbstractChannelInterfaceImpl.buildPackageInfo.getCustomServiceApiUrl();
        // A missing or empty URL only logs a warning, so the call shows nothing to the player.
        if (Strings.isNullOrEmpty(url)) {
            LogUtil.w("customerService: no customServiceApiUrl");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an Activity, such as the Application, start the
        // page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed app handles the URL, Android throws ActivityNotFoundException, and
        // nothing here catches it.
        context.startActivity(intent);
    }
}
