/*
 * Maps a config's type to a transfer source; only "email" is recognised, and any other type yields
 * null.
 */
package com.mh.utils.utils.transmission;

import com.mh.utils.bean.TranConfig;

public class TranFactory {
    public static AbsTran newInstance(TranConfig config) {
        String type = config.getType();
        switch (type) {
            case "email":
                return new EmailTran(config);
        }
        return null;
    }
}
