/*
 * Makes random strings from a fixed alphabet: 32-character keys drawn with SecureRandom, and
 * alphanumeric strings of a chosen length drawn with java.util.Random.
 */
package com.nornetia.gameplus.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 随机数字 字符串
 */
public class RandomUtil {
    public static final int RANDOM_SIZE = 32;
    /**
     * 26 upper-case, 26 lower-case, 10 digits and 10 symbols, 72 characters in all. The symbols
     * come last, so cutting 10 characters leaves the 62 alphanumerics.
     */
    public static final String RANDOM_RULES = "QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm1234567890!@#$%^&*()";

    public static String getRandomCharStr(int count) {
        String rulesNoSpecial = RANDOM_RULES.substring(0, RANDOM_RULES.length() - 10);
        return getRandomStr(rulesNoSpecial, count);
    }

    public static String getRandomKey() {
        StringBuffer sb = new StringBuffer();
        Random random = new SecureRandom();

        int length = RANDOM_RULES.length();
        // Each of the 32 characters is drawn uniformly from all 72, symbols included.
        for (int i = 0; i < RANDOM_SIZE; i++) {
            int number = random.nextInt(length);
            sb.append(RANDOM_RULES.substring(number, number + 1));
        }

        return sb + "";
    }

    private static String getRandomStr(String rules, int count) {
        int length = rules.length();
        StringBuffer sb = new StringBuffer();
        Random random = new Random();

        // Each pass appends one character, so a count of 0 or less gives "".
        for (int i = 0; i < count; i++) {
            //产生随机数
            int number = random.nextInt(length);
            sb.append(RANDOM_RULES.substring(number, number + 1));
        }

        return sb + "";
    }
}
