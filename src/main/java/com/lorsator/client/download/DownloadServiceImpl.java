package com.lorsator.client.download;

final class DownloadServiceImpl extends ServiceDownloadStub {

    DownloadServiceImpl(AppDownloadService appDownloadService) {
    }

    @Override
    public final long enqueue(String url, String title, String fileName) {
        return com.lorsator.client.download.AppDownloadService.helper.enqueue(url, title, fileName);
    }

    @Override
    public final void pause(String taskId) {
        com.lorsator.client.download.AppDownloadService.helper.pause();
    }

    @Override
    public final void resume(String taskId) {
        com.lorsator.client.download.AppDownloadService.helper.resume();
    }

    @Override
    public final long cancel(String taskId) {
        return com.lorsator.client.download.AppDownloadService.helper.cancel(taskId);
    }

    @Override
    public final long remove(String taskId) {
        return com.lorsator.client.download.AppDownloadService.helper.remove(taskId);
    }
}
