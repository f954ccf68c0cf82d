package com.lorsavio.lib.core.activity;

class SystemSettingsActivity$8$1 implements Runnable {
    final SystemSettingsActivity$8 this$1;

    SystemSettingsActivity$8$1(SystemSettingsActivity$8 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        // This is the completion callback: it closes the progress dialog opened by the click, then
        // shows a toast.
        this.this$1.this$SystemSettingsActivity.dismissProgressDialog();
        this.this$1.this$SystemSettingsActivity.showToast("\u66f4\u65b0\u5b8c\u6210");
    }
}
