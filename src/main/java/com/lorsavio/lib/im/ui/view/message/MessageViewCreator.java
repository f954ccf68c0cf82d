/*
 * Maps each message to a numeric row view type and builds the matching row view for that number,
 * so an adapter can recycle rows by type. Both methods share one numbering from 0 to 12 and must
 * change together; createView returns null for any number it does not know.
 */
package com.lorsavio.lib.im.ui.view.message;

import android.content.Context;

import com.lorsavio.lib.im.entity.IMMessage;
import com.lorsavio.utils.LogUtil;

public class MessageViewCreator {
    /**
     * A SEND direction takes the lower number of each pair, and any other direction, null
     * included, takes the higher one. CMD messages use 4 whatever their direction. Example: a
     * received IMAGE gives 3, and createView turns 3 into an image receive row.
     */
    public static int getMessageViewType(IMMessage msg){
        IMMessage.Type type = msg.getType();
        IMMessage.Direct direct=msg.getDirect();
        if(type== IMMessage.Type.TEXT){
            if(direct== IMMessage.Direct.SEND) return 0;
            return 1;
        }else if(type== IMMessage.Type.IMAGE){
            if(direct== IMMessage.Direct.SEND) return 2;
            return 3;
        }else if(type == IMMessage.Type.CMD){
            return 4;
        }else if(type== IMMessage.Type.VOICE){
            if(direct== IMMessage.Direct.SEND) return 5;
            return 6;
        }else if(type== IMMessage.Type.LOCATION){
            if(direct== IMMessage.Direct.SEND) return 7;
            return 8;
        }else if(type == IMMessage.Type.FILE){
            if(direct== IMMessage.Direct.SEND) return 9;
            return 10;
        }else if(type == IMMessage.Type.VIDEO){
            if(direct== IMMessage.Direct.SEND) return 11;
            return 12;
        }
        // Types not listed above fall back to 0, so they are drawn as sent text rows.
        return 0;
    }

    public static MessageBinder createView(Context context, int type){
        if(type == 0) return new TextSentMessageView(context);
        else if(type==1) return new TextReceiveMessageView(context);
        else if(type==2) return new ImageSentMessageView(context);
        else if(type ==3) return new ImageReceiveMessageView(context);
        else if(type == 4) return new AlertMessageView(context);
        else if(type == 5) return new VoiceSentMessageView(context);
        else if(type == 6) return new VoiceReceiveMessageView(context);
        else if(type == 7) return new LocationSentMessageView(context);
        else if(type == 8) return new LocationReceiveMessageView(context);
        else if(type == 9) return  new FileSentMessageView(context);
        else if(type == 10) return new FileReceiveMessageView(context);
        else if(type == 11) return new VideoSentMessageView(context);
        else if(type == 12) return new VideoReceiveMessageView(context);

        // Numbers outside 0 to 12 are only logged, and callers get null.
        LogUtil.i("MessageViewCreator","消息类型未知："+type);
        return null;
    }

}
