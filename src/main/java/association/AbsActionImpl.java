package association;

/**
 * Hands the pay module's account actions on to the callback the account module registers. Before
 * one is registered the actions do nothing and getRealNameInfo returns null.
 */
public class AbsActionImpl {

    private static AbsActionImpl instance;

    private AbsActionInterface actionCallback;

    private AbsActionImpl() {
    }

    public static synchronized AbsActionImpl getInstance() {
        if (instance == null) {
            instance = new AbsActionImpl();
        }
        return instance;
    }

    /**
     * Replaces any callback registered before.
     */
    public void setActionCallback(AbsActionInterface actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void BindPhoneAction() {
        if (actionCallback != null) {
            actionCallback.BindPhoneAction();
        }
    }

    public void RealNameAction() {
        if (actionCallback != null) {
            actionCallback.RealNameAction();
        }
    }

    public String getRealNameInfo() {
        if (actionCallback != null) {
            return actionCallback.getRealNameInfo();
        }
        return null;
    }
}
