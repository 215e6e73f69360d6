/*
 * Declares the calls a host makes on a profile screen: showing user info and reacting to login
 * changes and logout.
 */
package app.bookshelf;

import zuo.biao.library.observer.UserInfoBean;

import app.base.BaseFragment;

public abstract class BaseProfileFragment extends BaseFragment {

    public abstract void showUserInfo(UserInfoBean mUserInfo);

    public abstract void onLoginChanged();

    public abstract void onLogout();

}
