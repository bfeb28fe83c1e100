/*
 * One award from the task server: the amount granted.
 */
package com.solbevex.task.model

class Award(val awardCount: Int)
