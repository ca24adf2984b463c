package galmenix.android.ltl;

abstract class BaseTheme<T extends BaseTheme> {
    protected boolean forceUpdate = false;
    protected boolean alwaysShow = false;
    protected Integer layoutId;

    public BaseTheme(Integer layoutId) {
        this.layoutId = layoutId;
    }

    @SuppressWarnings("unchecked")
    public T forceUpdate() {
        forceUpdate = true;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T alwaysShow() {
        alwaysShow = true;
        return (T) this;
    }

    Integer getLayoutId() {
        return layoutId;
    }

    boolean isForceUpdate() {
        return forceUpdate;
    }

    boolean isAlwaysShow() {
        return alwaysShow;
    }
}
