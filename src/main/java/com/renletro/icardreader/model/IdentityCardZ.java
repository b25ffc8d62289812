package com.renletro.icardreader.model;

/**
 * ID-card data from the Sunrise reader. idType "J" marks a residence permit of a Hong Kong,
 * Macao or Taiwan resident, which also carries the pass numbers (PassNu, PassCardNo). period is
 * the validity as the card gives it; avatar is the photo as image bytes.
 */
public class IdentityCardZ {
    public String name;
    public String cardNo;
    public String address;
    public String period;
    public String idType;
    public String PassNu;
    public String PassCardNo;
    public byte[] avatar;
}
