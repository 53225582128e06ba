package com.pelvavex.photosuit.l;

/**
 * The sticker pack tables, all of one length: one entry a pack, in download order.
 */
public class b {
    /** The pack server's base address. */
    public static final String BASE_URL = "http://localhost:8000/";
    /** Zip file name of each pack, on the server and under c.s + "stickers/". */
    public static final String[] k = {"pack1.zip", "pack2.zip"};
    /** Pack zip URLs. */
    public static final String[] j = {BASE_URL + k[0], BASE_URL + k[1]};
    /** Preference keys of the pack sizes. */
    public static final String[] l = {"pack1_size", "pack2_size"};
    /** Preference keys of the sticker folder count stored after each pack's download. */
    public static final String[] m = {"pack1_folders", "pack2_folders"};
}
