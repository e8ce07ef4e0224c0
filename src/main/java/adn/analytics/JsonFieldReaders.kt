/*
 * Reads typed values out of a JSONObject without throwing, collecting one error string per field
 * whose value has the wrong type, and turns a JSON object into a protobuf Struct. Each typed
 * reader passes a small converter to getOrNullWithError, which treats absent and JSON null keys
 * alike and records the rejects.
 */
package adn.analytics

import com.google.protobuf.Struct
import com.google.protobuf.util.JsonFormat
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads json[key] through convert. An absent key or a JSON null gives null with no error; a value
 * that convert rejects gives null and one message naming the key.
 */
private inline fun <T : Any> getOrNullWithError(
    json: JSONObject,
    key: String,
    errors: MutableList<String>,
    typeName: String,
    convert: (Any) -> T?,
): T? {
    val value = json.opt(key)
    if (value == null || value == JSONObject.NULL) return null
    // A converter that returns null both yields null and adds the error, because also runs on the
    // null before it is returned.
    return convert(value) ?: null.also { errors.add("Field '$key' is not $typeName: $value") }
}

/**
 * Only Int and Long count as integral, so a JSON value of 3.0 read as a Double gives null here.
 */
private fun Any.integralOrNull(): Long? = if (this is Int || this is Long) (this as Number).toLong() else null

internal fun getStringOrNullWithError(json: JSONObject, key: String, errors: MutableList<String>): String? =
    getOrNullWithError(json, key, errors, "a string") { it as? String }

/**
 * A Long of 3000000000 lies outside the Int range, so takeIf drops it and the field is reported as
 * not an int.
 */
internal fun getIntOrNullWithError(json: JSONObject, key: String, errors: MutableList<String>): Int? =
    getOrNullWithError(json, key, errors, "an int") { value ->
        value.integralOrNull()?.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt()
    }

internal fun getLongOrNullWithError(json: JSONObject, key: String, errors: MutableList<String>): Long? =
    getOrNullWithError(json, key, errors, "a long") { it.integralOrNull() }

/**
 * Any number is taken, so an integer JSON value is read as a double.
 */
internal fun getDoubleOrNullWithError(json: JSONObject, key: String, errors: MutableList<String>): Double? =
    getOrNullWithError(json, key, errors, "a number") { (it as? Number)?.toDouble() }

/**
 * Keeps the array's order; an empty array gives an empty list.
 */
internal fun JSONArray.toStringList(): List<String> = (0 until length()).map { getString(it) }

internal fun JSONObject.toProtobufStruct(errors: MutableList<String>): Struct {
    val builder = Struct.newBuilder()
    // A parse failure is recorded, and the builder is still built, so the caller always gets a
    // Struct.
    runCatching { JsonFormat.parser().merge(toString(), builder) }
        .onFailure { errors.add("Object is not a protobuf Struct: ${it.message}") }
    return builder.build()
}
