/*
 * Writes a SIM card through the phone channel. It hands the activity of the top-most presenter, or
 * of any presenter when no top one exists, to Assistant.a together with the ICCID and a serial
 * prefixed with "00". It returns 1 when that call returns 0, and 0 in every other case, including
 * when no presenter is available.
 */
package com.solronix.open.sales.device;

import com.huahong.smartphone.Assistant;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.app.App;

public class PhoneManager implements IPhoneManager {
    @Override
    public byte writeSimCard(String iccid, String sn) {
        IPresenter target = App.instance.getTopLayerPresenter();
        if(target == null){
            target = App.instance.getAnyPresenter();
        }
        if(target == null)
            return 0;
        // For sn "1234" the argument passed on is "001234".
        if(Assistant.a(target.getView().getActivity(),iccid,"00" + sn) == 0){
            return 1;
        }
        return 0;
    }
}
