/*
 * Completion step for CloudFileLoader: runs on the view's handler, refreshes the grid adapter and
 * sets imgCount to fileList's size.
 */
package com.lorsavio.lib.component.view;

class CloudFileLoaderCallback implements Runnable {
    final CloudFileLoader loader;
     
    CloudFileLoaderCallback(final CloudFileLoader loader) {
        this.loader = loader;
    }
    
    @Override
    public void run() {
        final ImageOperateView v = loader.view;
        v.refreshAdapter();
        v.imgCount = v.fileList.size();
    }
}
