/*
 * Exposes account, wallet record and withdrawal requests to the UI as observable events. Each
 * public method starts a coroutine through launchUI, awaits the matching MyAccountRepository call
 * and publishes the response's data field into that method's SingleLiveEvent. The event is
 * returned at once, before the request finishes, so callers must observe it rather than read its
 * value. Every call returns the same event instance, so repeated calls push new results to
 * observers already attached.
 */
package com.allara.logistics.viewmodel

import com.privora.base.http.AccountDetail
import com.privora.base.http.MyAccount
import com.privora.base.http.WalletDetail
import com.privora.base.http.WalletDetailListRsq
import com.privora.base.http.WithdrawDetail
import com.privora.base.http.WithdrawParam
import com.privora.base.livedata.SingleLiveEvent
import com.privora.base.viewmodel.CommonViewModel
import com.allara.logistics.bean.AccountWalletReq
import com.allara.logistics.repository.MyAccountRepository

class MyAccountViewModel : CommonViewModel() {
    private val repository = MyAccountRepository()
    private var myAccount: SingleLiveEvent<MyAccount> = SingleLiveEvent()
    private var walletDetaiList: SingleLiveEvent<List<WalletDetail>> = SingleLiveEvent()
    private var walletRsq: SingleLiveEvent<WalletDetailListRsq> = SingleLiveEvent()
    private var withdrawDetailData: SingleLiveEvent<WithdrawDetail> = SingleLiveEvent()
    // Shared by cancelWithdraw, withdraw and newwithdraw
    private var cancelWithdrawData: SingleLiveEvent<Any> = SingleLiveEvent()
    private var withDrawableOrderList: SingleLiveEvent<List<AccountDetail>> = SingleLiveEvent()

    fun getMyAccount(): SingleLiveEvent<MyAccount> {
        launchUI {
            val data = repository.getMyAccount()
            myAccount.setValue(data.data)
        }
        return myAccount
    }

    /**
     * changeType is passed unchanged to the repository, and the resulting list replaces whatever
     * walletDetaiList held before.
     */
    fun getWalletDetail(changeType: String): SingleLiveEvent<List<WalletDetail>> {
        launchUI {
            val data = repository.getWalletDetail(changeType)
            walletDetaiList.setValue(data.data)
        }
        return walletDetaiList
    }

    fun getAccountRecordList(account: AccountWalletReq): SingleLiveEvent<WalletDetailListRsq> {
        launchUI {
            val data = repository.getAccountRecordList(account)
            walletRsq.setValue(data.data)
        }
        return walletRsq
    }

    fun getWithdrawDetail(withdrawOrderId: String): SingleLiveEvent<WithdrawDetail> {
        launchUI {
            val data = repository.getWithdrawDetail(withdrawOrderId)
            withdrawDetailData.setValue(data.data)
        }
        return withdrawDetailData
    }

    /**
     * Because the event is shared with withdraw and newwithdraw, an observer attached after any of
     * the three calls also receives the results of the other two.
     */
    fun cancelWithdraw(id: String): SingleLiveEvent<Any> {
        launchUI {
            val data = repository.cancelWithdraw(id)
            cancelWithdrawData.setValue(data.data)
        }
        return cancelWithdrawData
    }

    fun withdraw(param: WithdrawParam): SingleLiveEvent<Any> {
        launchUI {
            val data = repository.withdraw(param)
            cancelWithdrawData.setValue(data.data)
        }
        return cancelWithdrawData
    }

    /**
     * Sends the whole list of WithdrawParam in one repository call, where withdraw sends a single
     * one.
     */
    fun newwithdraw(param: ArrayList<WithdrawParam>): SingleLiveEvent<Any> {
        launchUI {
            val data = repository.newwithdraw(param)
            cancelWithdrawData.setValue(data.data)
        }
        return cancelWithdrawData
    }

    /**
     * logisticNo may be null and is forwarded unchanged to the repository.
     */
    fun getWithDrawableOrder(logisticNo: String?): SingleLiveEvent<List<AccountDetail>> {
        launchUI {
            val data = repository.getWithDrawableOrder(logisticNo)
            withDrawableOrderList.setValue(data.data)
        }
        return withDrawableOrderList
    }
}
