package galmenix.android.ltl;

interface BasePresenter {
    void dispose();
}
