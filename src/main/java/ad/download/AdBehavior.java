/*
 * Per-ad switches the download flow reads to decide on silent install, install on completion,
 * auto-open and activation reporting.
 */
package ad.download;

/**
 * 广告行为，解决不同类型广告是否需要静默安装和打开应用
 */
public interface AdBehavior {
    boolean isSilentInstall();

    /**
     * 是否安装完成后打开应用
     * 如果为true，则安装后，尝试打开应用
     *
     * @return boolean
     */
    boolean shouldAutoOpen();

    boolean shouldReportActivation();

    boolean shouldInstallOnComplete();
}
