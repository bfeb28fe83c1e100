/*
 * Awards in a task reply; may be null, and readers take the first.
 */
package com.solbevex.task.model

class AwardList(val awardList: List<Award>?)
