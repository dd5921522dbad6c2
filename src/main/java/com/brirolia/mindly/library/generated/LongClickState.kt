/*
 * Names three long-click phases in declaration order: started, update, ended.
 */
package com.brirolia.mindly.library.generated

enum class LongClickState {
    started  ,
    update   ,
    ended    ,
}
