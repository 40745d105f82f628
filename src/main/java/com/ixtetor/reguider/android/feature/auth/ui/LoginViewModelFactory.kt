package com.ixtetor.reguider.android.feature.auth.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixtetor.reguider.android.domain.repository.AuthRepository

/**
 * [LoginViewModel] 的手动注入工厂。
 *
 * 该工厂用于将仓库依赖传递给 ViewModel，避免在页面层直接构造对象。
 */
class LoginViewModelFactory(
    private val authRepository: AuthRepository
) : ViewModelProvider.Factory {
    /**
     * 创建登录页 ViewModel 实例。
     *
     * @param modelClass 请求创建的 ViewModel 类型。
     * @return 创建好的 ViewModel。
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // 仅处理 LoginViewModel，其他类型直接判定为非法调用。
        if (!modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            // isAssignableFrom also accepts supertypes such as ViewModel itself. Any unrelated
            // class is rejected here.
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }

        // The cast holds because only assignable types reach this line.
        @Suppress("UNCHECKED_CAST")
        return LoginViewModel(authRepository) as T
    }
}
