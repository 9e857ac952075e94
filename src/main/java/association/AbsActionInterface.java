package association;

/**
 * Account actions that the pay module asks for and the account module carries out.
 */
public interface AbsActionInterface {

    /**
     * 打开绑定手机界面
     */
    void BindPhoneAction();

    /**
     * 打开实名认证界面
     */
    void RealNameAction();

    /**
     * 打开可关闭的实名认证界面
     */
    void RealNameCloseAction();

    /**
     * @return 当前用户的实名信息（身份证号），没有时为空
     */
    String getRealNameInfo();
}
