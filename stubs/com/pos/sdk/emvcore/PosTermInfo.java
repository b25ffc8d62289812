// Stand-in for the POS terminal's EMV kernel SDK (com.pos.sdk.emvcore), a device service that no
// registry serves: the terminal parameters handed to the kernel. Only the two flags PbocHandler
// sets are here: F (electronic cash supported) and v (check the exception file).
package com.pos.sdk.emvcore;

public class PosTermInfo {
    public int F;
    public int v;

    public PosTermInfo copy() {
        PosTermInfo info = new PosTermInfo();
        info.F = F;
        info.v = v;
        return info;
    }

    @Override
    public String toString() {
        return "PosTermInfo{F=" + F + ", v=" + v + "}";
    }
}
