/*
 * Gathers device, network and hardware facts into a string map keyed by the public constants, and
 * getInfoJson rewrites that map as a JSON string under other key names. getInfo reads build
 * properties, telephony, Wi-Fi, external storage, /proc/meminfo and display metrics. The
 * telephony, Wi-Fi, storage and operator steps each run in their own try block, so a missing
 * permission or service drops only that step's entries. The private helpers convert raw values:
 * intToIp renders the packed Wi-Fi address, getTotalMemory parses total RAM, and
 * mapNetworkTypeToName reduces a radio type to a generation label.
 */
package com.nornetia.gameplus.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneInfoUtil {

    /**
     * Map keys written by getInfo. getInfoJson reads them back under different JSON names, for
     * example OPERATOR_NAME becomes "merchant".
     */
    public static final String MODEL = "model";
    public static final String VERSION = "version";
    public static final String CPU = "cpu";
    public static final String OPERATOR_NAME = "operator";
    public static final String IMSI_NAME = "imsi";
    public static final String DEVICE_ID = "deviceid";
    public static final String METRICS = "metrics";
    public static final String SD_MAX_MEMORY = "sdmaxmemory";
    public static final String RAM = "ram";
    public static final String PHONE_NUMBER = "phonemum";
    public static final String MAC = "mac";
    public static final String IP = "ip";


    /**
     * Model, version, cpu and metrics are put unconditionally. Every other entry may be absent
     * when its step fails, so readers must null-check as getInfoJson does.
     */
    public static Map<String, String> getInfo(Context context) {
        //手机信息
        Map<String, String> info = new HashMap<String, String>();

        //手机型号（品牌）
        info.put(MODEL, android.os.Build.MODEL);

        //系统版本
        info.put(VERSION, android.os.Build.VERSION.RELEASE);

        //cpu信息
        info.put(CPU, android.os.Build.CPU_ABI);

        //设备ID
        try {
            // Device id and line number share one try, so if getDeviceId throws, the phone number
            // is skipped too.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            info.put(DEVICE_ID, tm.getDeviceId());

            //电话号码
            info.put(PHONE_NUMBER, tm.getLine1Number());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WiFi
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wiInfo = wifi.getConnectionInfo();
            info.put(MAC, wiInfo.getMacAddress());
            // getIpAddress returns the IPv4 address packed in an int, which intToIp below turns
            // into dotted text.
            info.put(IP, intToIp(wiInfo.getIpAddress()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //存储空间
        try {
            // Size is reported only when external storage is mounted, as block size times block
            // count in whole MB. For example, 4096-byte blocks × 1,000,000 = 4,096,000,000 bytes,
            // and / 1024 / 1024 gives 3906 after integer division. The product is computed in
            // long.
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                //外部存储
                android.os.StatFs stat = new android.os.StatFs(Environment.getExternalStorageDirectory().getPath());
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                info.put(SD_MAX_MEMORY, blockSize * totalBlocks / 1024 / 1024 + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getTotalMemory returns 0 on any failure, so 0 means unknown and no RAM entry is written.
        long ram = getTotalMemory(context);
        if (ram != 0) {
            info.put(RAM, ram + "");
        }

        //分辨率
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height in pixels joined by "*", e.g. "1080*1920".
        info.put(METRICS, dm.widthPixels + "*" + dm.heightPixels);

        //运营商
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String network = mapNetworkTypeToName(tm.getNetworkType());
            // getSubscriberId returns null without a readable SIM. That becomes "" and falls into
            // the "unknown" branch.
            String imsi = tm.getSubscriberId() != null ? tm.getSubscriberId() : "";
            String operatorName = "";
            String imsiStr = "";
            // The first five IMSI digits, country 460 plus a two-digit network code, choose a
            // carrier label, and 46000 and 46002 share one label. A 460 prefix with any other code
            // gives "default", and any other country gives "unknown".
            if (imsi.startsWith("460")) {
                if (imsi.startsWith("46000")) {
                    operatorName = "移动";
                    imsiStr = "46000";
                } else if (imsi.startsWith("46001")) {
                    operatorName = "联通";
                    imsiStr = "46001";
                } else if (imsi.startsWith("46002")) {
                    operatorName = "移动";
                    imsiStr = "46002";
                } else if (imsi.startsWith("46003")) {
                    operatorName = "电信";
                    imsiStr = "46003";
                } else {
                    operatorName = "未知";
                    imsiStr = "default";
                }
            } else {
                operatorName = "未知";
                imsiStr = "unknown";
            }
            // Label and network generation are joined by a space. An unmapped network type leaves
            // a trailing space, since its label is "".
            info.put(OPERATOR_NAME, operatorName + " " + network);
            info.put(IMSI_NAME, imsiStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 获得设备硬件信息
     *
     * @return
     */
    public static String getInfoJson(Context context) {
        // A null context gives "" instead of an exception.
        if (context == null)
            return "";
        Map<String, String> infoMap = getInfo(context);
        //获得json格式设备信息
        JSONObject json = new JSONObject();
        // Each field turns a missing or null value into "", so every listed JSON key is present.
        // The imsi entry is not copied.
        try {
            String data = infoMap.get(PhoneInfoUtil.MODEL);
            json.put("model", "" + (data == null ? "" : data));

            data = infoMap.get(PhoneInfoUtil.VERSION);
            json.put("systemVersion", "" + (data == null ? "" : data));

            data = infoMap.get(PhoneInfoUtil.OPERATOR_NAME);
            json.put("merchant", "" + (data == null ? "" : data));

            data = infoMap.get(PhoneInfoUtil.CPU);
            json.put("cpu", "" + (data == null ? "" : data));

            data = infoMap.get(PhoneInfoUtil.DEVICE_ID);
            json.put("deviceId", "" + (data == null ? "" : data));

            data = infoMap.get(PhoneInfoUtil.SD_MAX_MEMORY);
            json.put("storage", "" + (data == null ? "" : data));

            data = infoMap.get(PhoneInfoUtil.RAM);
            json.put("ram", "" + (data == null ? "" : data));

            data = infoMap.get(PhoneInfoUtil.METRICS);
            json.put("metrics", "" + (data == null ? "" : data));

            data = infoMap.get(PhoneInfoUtil.PHONE_NUMBER);
            json.put("phoneNumber", "" + (data == null ? "" : data));

            data = infoMap.get(PhoneInfoUtil.MAC);
            json.put("mac", "" + (data == null ? "" : data));

            data = infoMap.get(PhoneInfoUtil.IP);
            json.put("ipAddress", "" + (data == null ? "" : data));

            // Any exception while building falls to the empty catch, and "" is returned.
            return json.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Reads only the first line of /proc/meminfo, e.g. "MemTotal:  3882372 kB". Splitting on
     * whitespace puts the number in fields[1], and /1024 gives whole MB, so 3882372 kB → 3791. Any
     * read or parse failure leaves 0.
     */
    private static long getTotalMemory(Context context) {
        long total = 0;
        try {
            String memInfoPath = "/proc/meminfo";// 系统内存信息文件
            String firstLine;
            String[] fields;
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            fields = firstLine.split("\\s+");
            total = Integer.parseInt(fields[1]) / 1024;// 获得系统总内存，单位是KB，除以1024转换为MB
            bufferedReader.close();

        } catch (Exception e) {
        }
        return total;
    }

    /**
     * The lowest byte prints first, so 0x0100A8C0 gives 192.168.0.1. Each & 0xFF keeps an octet in
     * 0–255 even when the sign bit is set. >> binds tighter than &, so the last term is (i >> 24)
     * & 0xFF.
     */
    private static String intToIp(int i) {
        String ret = "";
        try {
            ret = (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
                    + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Generation labels for the radio types mapped below; several constants share a value.
     */
    private static final String NETWORK_UNKNOWN = "";
    private static final String NETWORK_CDMA = "2G";
    private static final String NETWORK_EDGE = "2G";
    private static final String NETWORK_EVDO_0 = "3G";
    private static final String NETWORK_EVDO_A = "3G";
    private static final String NETWORK_GPRS = "2G";
    private static final String NETWORK_HSDPA = "3G";
    private static final String NETWORK_HSPA = "3G";
    private static final String NETWORK_HSUPA = "3G";
    private static final String NETWORK_UMTS = "3G";
    private static final String NETWORK_1X_RTT = "2G";
    private static final String NETWORK_IDEN = "2G";

    /**
     * Only the listed 2G/3G types are mapped. Every other type code, including later radio types,
     * returns the empty NETWORK_UNKNOWN.
     */
    private static String mapNetworkTypeToName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_1X_RTT;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NETWORK_CDMA;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NETWORK_EDGE;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NETWORK_EVDO_0;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NETWORK_EVDO_A;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NETWORK_GPRS;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NETWORK_HSDPA;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NETWORK_HSPA;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NETWORK_HSUPA;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORK_UMTS;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_IDEN;
            default:
                return NETWORK_UNKNOWN;
        }
    }
}
