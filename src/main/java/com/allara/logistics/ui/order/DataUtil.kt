/*
 * Turns an order's status code and its list of logistic flow records into the rows of a vertical
 * timeline, each row a TimeBean holding a label, a role, a remark, an icon and two display flags.
 * Status 1 yields a fixed pair of rows. Any other status, null included, maps flow records by
 * position to stages and then appends placeholder rows for the stages not yet reached. The list is
 * built oldest stage first and flipped at the end, so callers get the newest row at index 0.
 */
package com.allara.logistics.ui.order

import com.privora.base.http.LogisticOrderFlow
import com.allara.logistics.R
import com.allara.logistics.bean.TimeBean

class DataUtil {
    companion object{
        // Builds the timeline oldest stage first, then reverses it so the latest stage is on top
        fun getData(status:Int?,logisticOrderFlows: List<LogisticOrderFlow>):List<TimeBean>{
            // Rows must be appended in chronological stage order, because the final reverse is the
            // only reordering step and relies on that sequence.
            val list = ArrayList<TimeBean>()
            // A null status matches no case and falls through to the else branch, like any
            // unlisted code.
            when (status) {
                // Status 1 produces exactly two rows: a pending placeholder without an orderFlow,
                // then the dispatch row, which is the only blue row in this branch.
                1 -> {
                    val timeBean = TimeBean()
                    timeBean.statusText="待接单"
                    timeBean.people=""
                    timeBean.actionText=""
                    timeBean.imgUrl=R.drawable.un_accept
                    timeBean.blue=false
                    timeBean.showInfo=false
                    list.add(timeBean)
                    val timeBean2 = TimeBean()
                    // Status 1 needs at least one flow record because index 0 is read directly; an
                    // empty list throws IndexOutOfBoundsException, and any records after the first
                    // are ignored.
                    timeBean2.orderFlow=logisticOrderFlows[0]
                    timeBean2.statusText="已派单"
                    timeBean2.people="派单员"
                    timeBean2.actionText="已发出派单"
                    timeBean2.imgUrl=R.drawable.dispatch
                    timeBean2.blue=true
                    timeBean2.showInfo=true
                    list.add(timeBean2)
                }
                else -> {
                    // The position of each record, not its content, picks its stage: index 0 is
                    // dispatched, 1 accepted, 2 depends on status, 3 delivered and 4 received.
                    // Records past index 4 produce no row, so a list of seven records still gives
                    // at most five flow rows.
                    logisticOrderFlows.forEachIndexed { index, logisticOrderFlow ->
                        if(index==0){
                            val timeBean1 = TimeBean()
                            timeBean1.orderFlow=logisticOrderFlow
                            timeBean1.statusText="已派单"
                            timeBean1.people="派单员"
                            timeBean1.actionText=logisticOrderFlow.flowRemark
                            timeBean1.imgUrl=R.drawable.un_dispatch
                            timeBean1.blue=false
                            timeBean1.showInfo=true
                            list.add(timeBean1)
                        }else if(index==1){
                            val timeBean2 = TimeBean()
                            timeBean2.orderFlow=logisticOrderFlow
                            timeBean2.statusText="已接单"
                            timeBean2.people="配送员"
                            timeBean2.actionText=logisticOrderFlow.flowRemark
                            timeBean2.imgUrl=R.drawable.un_accept
                            timeBean2.blue=false
                            timeBean2.showInfo=true
                            list.add(timeBean2)
                        }else if(index==2){
                            // The label of the third record follows the status: 3 shows it as in
                            // delivery, 99 as cancelled, and every other status as picked up, with
                            // blank role and remark and showInfo false.
                            when (status) {
                                3 -> {
                                    val timeBean3 = TimeBean()
                                    timeBean3.orderFlow=logisticOrderFlow
                                    timeBean3.statusText="配送中"
                                    timeBean3.people="配送员"
                                    timeBean3.actionText=logisticOrderFlow.flowRemark
                                    timeBean3.imgUrl=R.drawable.un_pickup
                                    timeBean3.blue=false
                                    timeBean3.showInfo=true
                                    list.add(timeBean3)
                                }
                                99 -> {
                                    val timeBean3 = TimeBean()
                                    timeBean3.orderFlow=logisticOrderFlow
                                    timeBean3.statusText="已取消"
                                    timeBean3.people="配送员"
                                    timeBean3.actionText=logisticOrderFlow.flowRemark
                                    timeBean3.imgUrl=R.drawable.un_pickup
                                    timeBean3.blue=false
                                    timeBean3.showInfo=true
                                    list.add(timeBean3)
                                }
                                else -> {
                                    val timeBean3 = TimeBean()
                                    timeBean3.orderFlow=logisticOrderFlow
                                    timeBean3.statusText="已提油"
                                    timeBean3.people=""
                                    timeBean3.actionText=""
                                    timeBean3.imgUrl=R.drawable.un_pickup
                                    timeBean3.blue=false
                                    timeBean3.showInfo=false
                                    list.add(timeBean3)
                                }
                            }
                        }else if(index==3){
                            // Unlike its neighbours, the delivered row uses a fixed action text
                            // instead of the record's flowRemark.
                            val timeBean4 = TimeBean()
                            timeBean4.orderFlow=logisticOrderFlow
                            timeBean4.statusText="已送达"
                            timeBean4.people="配送员"
                            timeBean4.actionText="已送达"
                            timeBean4.imgUrl=R.drawable.un_accept
                            timeBean4.blue=false
                            timeBean4.showInfo=true
                            list.add(timeBean4)
                        }else if(index==4){
                            // The fifth record is the final received stage and carries blue=true,
                            // like the current-stage placeholders added below.
                            val timeBean6 = TimeBean()
                            timeBean6.orderFlow=logisticOrderFlow
                            timeBean6.statusText="已收货"
                            timeBean6.people="跟单员"
                            timeBean6.actionText=logisticOrderFlow.flowRemark
                            timeBean6.imgUrl=R.drawable.confirm
                            timeBean6.blue=true
                            timeBean6.showInfo=true
                            list.add(timeBean6)
                        }
                    }
                    // After the recorded stages, placeholder rows with no orderFlow are added for
                    // the stages still ahead. A null status or any code not listed here adds
                    // nothing, so that timeline ends at its last record.
                    when (status) {
                        // Status 2 adds three rows: the current waiting stage with blue=true, then
                        // delivery and confirm with blue=false.
                        2 -> {
                            list.add(TimeBean().apply {
                                statusText="等待提油中"
                                people=""
                                actionText=""
                                imgUrl=R.drawable.pickup
                                blue=true
                                showInfo=false
                            })
                            list.add(TimeBean().apply {
                                statusText="配送"
                                people=""
                                actionText=""
                                imgUrl=R.drawable.un_delivery
                                blue=false
                                showInfo=false
                            })
                            list.add(TimeBean().apply {
                                statusText="确认"
                                people=""
                                actionText=""
                                imgUrl=R.drawable.un_confirm
                                blue=false
                                showInfo=false
                            })
                        }
                        // Example with three records: the list is dispatched, accepted, in
                        // delivery (record), the in-delivery placeholder, then confirm, and the
                        // reversal puts confirm at index 0.
                        3 -> {
                            list.add(TimeBean().apply {
                                statusText="配送中，"
                                people=""
                                actionText=""
                                imgUrl=R.drawable.delivery
                                blue=false
                                showInfo=false
                            })
                            list.add(TimeBean().apply {
                                statusText="确认"
                                people=""
                                actionText=""
                                imgUrl=R.drawable.un_confirm
                                blue=false
                                showInfo=false
                            })
                        }
                        // Status 4 adds only the receipt-pending row, flagged blue as the current
                        // stage.
                        4 -> {
                            val timeBean5 = TimeBean()
                            timeBean5.statusText="待收货"
                            timeBean5.people=""
                            timeBean5.actionText=""
                            timeBean5.imgUrl=R.drawable.confirm
                            timeBean5.blue=true
                            timeBean5.showInfo=false
                            list.add(timeBean5)
                        }
                        // Status 99 adds the same delivery and confirm rows that end the status 2
                        // case, without the waiting row.
                        99 -> {
                            list.add(TimeBean().apply {
                                statusText="配送"
                                people=""
                                actionText=""
                                imgUrl=R.drawable.un_delivery
                                blue=false
                                showInfo=false
                            })
                            list.add(TimeBean().apply {
                                statusText="确认"
                                people=""
                                actionText=""
                                imgUrl=R.drawable.un_confirm
                                blue=false
                                showInfo=false
                            })
                        }
                    }
                }
            }
            // The ArrayList is reversed in place. For status 1, [pending, dispatched] becomes
            // [dispatched, pending].
            list.reverse()
            return list
        }
    }

}
