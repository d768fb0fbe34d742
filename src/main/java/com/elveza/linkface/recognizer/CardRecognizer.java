/*
 * Starts ID card or bank card scanning activities and turns their results into beans for a single
 * listener. A start method launches the scanner with its extras and then stores the listener.
 * register subscribes the shared instance to the default EventBus. onEvent maps each IdCardEvent
 * to a bean and calls that listener. register must run before results are posted, and each start
 * call replaces the previous listener.
 */
package com.elveza.linkface.recognizer;

import android.content.Context;
import android.content.Intent;

import com.elveza.linkface.beans.BankCardBean;
import com.elveza.linkface.beans.IdCardBean;
import com.elveza.linkface.beans.RecogBean;
import com.elveza.linkface.event.IdCardEvent;
import com.elveza.linkface.ui.LFBankCardActivity;
import com.elveza.linkface.ui.LFIDCardActivity;
import com.elveza.linkface.util.LFConstants;
import com.sensetime.bankcard.BankCard;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardRecognizer;

import de.greenrobot.event.EventBus;

public class CardRecognizer {

    private ResultListener listener;

    private CardRecognizer() {
    }
    //静态内部类
    static class SingletonHolder{
        /**
         * Created when the holder class is first initialised, which is the first getInstance call.
         */
        private static CardRecognizer instance = new CardRecognizer();
    }

    public static CardRecognizer getInstance() {
        return CardRecognizer.SingletonHolder.instance;
    }
    public void register() {
        // Guards against registering twice, which EventBus would reject.
        if(EventBus.getDefault().isRegistered(this) == Boolean.FALSE) {
            EventBus.getDefault().register(this);
        }
    }

    //for eventBus
    public void onEvent(IdCardEvent event) {
        if(event == null){
            return;
        }
        // A failed event always yields an unfinished IdCardBean, even for bank card scans. A
        // successful event of any other type reaches no listener.
        if(event.isSuccess()){
            if (event.getType() == LFConstants.RECOG_TYPE.ID_SCAN) {
                IdCardBean idCardBean = new IdCardBean();
                idCardBean.setFinished(true);
                // With no card, the bean records only the side, taken from the event's consumed
                // flag.
                if (((IDCard) event.getCard()) == null) {
                    idCardBean.setFront(event.isConsumed());
                } else {
                    idCardBean.populate((IDCard) event.getCard());
                }
                idCardBean.setChannel(event.getChannel());
                idCardBean.setImage(event.getImage());
                idCardBean.setResultText(event.getSource());
                if(listener != null){
                    listener.onResult(idCardBean);
                }
            } else if ( event.getType() == LFConstants.RECOG_TYPE.BC_SCAN){
                final BankCardBean bankCardBean = new BankCardBean();
                bankCardBean.setFinished(true);
                BankCard bankCard = (BankCard)event.getCard();
                if (bankCard != null){
                    bankCardBean.populate(bankCard);
                }
                if(listener != null){
                    listener.onResult(bankCardBean);
                }
            }
        } else {
            RecogBean recogBean  = new IdCardBean();
            recogBean.setFinished(false);
            if(listener != null){
                listener.onResult(recogBean);
            }
        }

    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void startIdCardScan(Context context, LFConstants.RECOG_MODE mode, ResultListener listener){
        try{
            Intent intent = new Intent(context, LFIDCardActivity.class);
            intent.putExtra("bundle_key_scan_mode", mode);
            // BOTH and FRONT both recognise the front face and request its image. Any other mode
            // sets no recognise-mode extra.
            if(mode == LFConstants.RECOG_MODE.BOTH||mode == LFConstants.RECOG_MODE.FRONT ){
                intent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.FRONT);
                intent.putExtra("com.sensetime.card.imageFront", true);
            } else if (mode == LFConstants.RECOG_MODE.REAR){
                intent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.BACK);
            }

            intent.putExtra("com.sensetime.card.orientation", 4);
            intent.putExtra("com.sensetime.card.license.name", LicenseHelper.getLicenseFileName(context));
            intent.putExtra("com.sensetime.card.image", true);
            intent.putExtra("com.sensetime.card.scanRectOffset", 0);
            context.startActivity(intent);
            // Assigned only after startActivity returns, so a launch that throws leaves the old
            // listener in place.
            this.listener = listener;
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    public void startBankCardScan(Context context, ResultListener listener) {
        try {
            Intent intent = new Intent(context, LFBankCardActivity.class);
            intent.putExtra("com.sensetime.card.rectifiedImage", true);
            intent.putExtra("com.sensetime.card.orientation", 4);
            intent.putExtra("com.sensetime.card.scanRectOffset", 0);
            intent.putExtra("com.sensetime.card.license.name", LicenseHelper.getLicenseFileName(context));

            // Prompt shown in the scanner asking the user to place the front of the bank card
            // inside the scan frame.
            intent.putExtra("com.sensetime.card.scanTips", "请将银行卡正面放入扫描框内");

            context.startActivity(intent);
            this.listener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ResultListener{
        void onResult(RecogBean recogBean);
    }
}
