package ru.velmerex.sort.core;

public class KeyHolder {
    public static final byte[] KEY = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}; // 16-байтный AES128 ключ (заглушка)
}
