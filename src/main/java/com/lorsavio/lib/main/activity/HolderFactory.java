/*
 * Supplies banner holders for the login activity: createHolder delegates to createBannerHolder,
 * which returns a new BannerHolder on every call.
 */
package com.lorsavio.lib.main.activity;

import com.lorsavio.lib.main.holder.BannerHolder;

class HolderFactory {

    final SfaLoginActivity activity;

    HolderFactory(SfaLoginActivity activity) {
        this.activity = activity;
    }

    public Object createHolder() {
        return createBannerHolder();
    }

    public BannerHolder createBannerHolder() {
        return new BannerHolder();
    }

}
