/*
 * Registers a fixed list of device ids as test devices on an ad request builder before the request
 * is built.
 */
package com.talmelio.basecal.ads;

import com.google.android.gms.ads.AdRequest;

public class TestDeviceRegistrar {

    /**
     * Adds every listed id to the builder passed in, so requests from those devices are marked as
     * test requests; it must run before the request is built.
     */
    public static void addTestDevices(AdRequest.Builder builder) {

        String[] devices = {
                "B3EEABB8EE11C2BE770B684D95219ECB",
                "39D98AD5C714833A272EB5354102255A",
                "EF6CE06E532107C75816AA169CA9104F",
                "DB8E78BD51645F157369A8DF6D04DFF0",
                "ACF00960F59192324D10B35C7DD69F2E",
                "CF315CAE8E989A4315C765198A61AB5D",
                "CFB5A0EF38A1397E3D161BA9B6470C64",
                "50ACD710645F5B4AF3A1C19FB6BFF613",
                "392193B4DA7E953624FD42E6C16B3BA2",
                "59C33ADD0A4FB80755500B2995BBD90C",
                "BEC9CCD88D40DBFF6480E66524217564",
                "3D88753942A1A02D30B3FC16D08DD253",
                "90A83D5A5EFF5AD039418B499C13AC62",
                "16FE73ED1F62A3D2D3289C7C2B9E3DED",
                "67ACFD921BC3ABE35680F3AE359A3F32",
                "4FB18D6D02D1A49BDAF639FC149E671B",
                "239BE241190F0F05997AA83F83FC4672",
        };

        // Ids are added in array order, and the method returns nothing.
        for (String device : devices) {
            builder.addTestDevice(device);
        }
    }

}
