/*
 * Reads device and network facts through App.instance: the device ID, reachability via the system
 * ping command, the first local IPv4 address, the active network type, and whether any network is
 * active. Each method catches or null-checks failures and falls back to an empty string, false or
 * a fixed label instead of throwing.
 */
package com.solronix.open.sales.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.solronix.open.sales.app.App;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 系统信息获取工具类
 */
public class SystemInfoUtil {

    public static String getImei(){
        String imei ="";
        try {
            // Any exception, such as a missing phone-state permission, leaves the empty string,
            // and a null service also gives an empty string.
            TelephonyManager mTelephonyMgr = (TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE);
            if(mTelephonyMgr==null){
                imei ="";
            }else {
                imei = mTelephonyMgr.getDeviceId();
            }
        } catch (Exception exception) {
        }
        return imei;
    }

    public static boolean ping(String ipAddress){
        int pingTimes = 1;//ping包数量
        int timeOut = 10;//超时时间(秒)
        String[] pingCmd = {"ping", "-c", String.valueOf(pingTimes), "-w", String.valueOf(timeOut), ipAddress};
        String pingResult = "";
        Process p = null;
        try {
            // Runs ping with one packet and a 10-second deadline, blocking the calling thread
            // until the process exits. Output is read only on exit code 0.
            p = Runtime.getRuntime().exec(pingCmd);
            p.waitFor();
            int pingExistCode = p.exitValue();
            if(pingExistCode==0){
                InputStreamReader inputStreamReader = new InputStreamReader(p.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String resultLine = "";
                while ((resultLine = bufferedReader.readLine()) != null) {
                    pingResult += resultLine;
                }
            }
        }catch (Exception e){

        }finally {
            if(p!=null){
                p.destroy();
            }
        }
        // An exception or a nonzero exit leaves pingResult empty, so the result is false. destroy
        // in finally releases the process in every case.
        if(pingResult.contains("0% packet loss")){
            return true;
        }else{
            return false;
        }

    }

    public static String getLocalIpAddress() {
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    // Returns the first non-loopback IPv4 address in interface order, so a Wi-Fi
                    // address is chosen rather than 127.0.0.1. IPv6 addresses are skipped, and no
                    // match or a SocketException gives an empty string.
                    if (ia instanceof Inet4Address && !ia.isLoopbackAddress()) {
                        return ia.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return "";
    }


    public static String getNetworkType(){
        List<String> netWorkTypes = new ArrayList(7);
        netWorkTypes.add("2G");
        netWorkTypes.add("2.5G");
        netWorkTypes.add("2.75G");
        netWorkTypes.add("3G");
        netWorkTypes.add("4G");
        netWorkTypes.add("WIFI");
        netWorkTypes.add("MOBILE");
        ConnectivityManager connMng=(ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connMng==null){
            return "Unknown";
        }
        NetworkInfo activeNetInfo=connMng.getActiveNetworkInfo();
        if(null==activeNetInfo){
            return "No network";
        }
        // Only type names in the list are returned as-is, such as WIFI or MOBILE; any other name,
        // such as ETHERNET, gives Other network.
        if(netWorkTypes.contains(activeNetInfo.getTypeName())){
            return activeNetInfo.getTypeName();
        }else{
            return "Other network";
        }
    }

    public static boolean isNetworkConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null)
            return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The result depends only on whether an active NetworkInfo exists, not on its connection
        // state.
        return networkInfo != null;
    }
}
