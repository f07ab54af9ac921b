/*
 * Gson target for one entry of the getClasses reply.
 */
package com.valvirix.sactin.Student

data class ClassModel(val class_id: Int, val class_name: String)
