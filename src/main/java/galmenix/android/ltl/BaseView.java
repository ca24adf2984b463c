package galmenix.android.ltl;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
