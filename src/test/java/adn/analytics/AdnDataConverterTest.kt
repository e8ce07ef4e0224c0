/*
 * Tests the analytics converter, which turns a JSON object of device and session signals into a
 * Base64-encoded protobuf plus a list of field errors. It also tests the field readers that tell
 * absent or null values apart from values of the wrong type.
 */
package adn.analytics

import java.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AdnDataConverterTest {

    @Test
    fun convertsKnownFieldsAndKeepsUnknownOnes() {
        val json = JSONObject(
            """
            {"gaid": "g-1", "battery": 80, "boot_time": 5000000000, "keyboard_lang": ["en", "fr"],
             "first_x_session_desc": [{"placement": "rv", "cpm": 2, "is_shown": 1}],
             "attribution": {"network": "n", "cost_amount": 1.5},
             "rev_gen": {"fs": 0.25, "rv": 3},
             "contextsdk_signals": {"motion": "still", "volume": 0.5},
             "favorite_color": "blue", "ppi": "high"}
            """,
        )

        // The result carries the encoded message and the errors met while reading the fields.
        val result = AdnDataConverter().convertToProto(json)

        val data = Analytics.AnalyticsData.parseFrom(Base64.getDecoder().decode(result.base64Proto))
        assertEquals("g-1", data.gaid)
        assertEquals(80, data.battery)
        // 5000000000 is too big for an Int, so boot_time is read as a Long.
        assertEquals(5_000_000_000L, data.bootTime)
        assertEquals(listOf("en", "fr"), data.keyboardLangList)
        assertEquals("rv", data.getFirstXSessionDesc(0).placement)
        // The integer cpm of 2 is read as the double 2.0.
        assertEquals(2.0, data.getFirstXSessionDesc(0).cpm, 0.0)
        assertEquals(1, data.getFirstXSessionDesc(0).isShown)
        assertEquals(1.5, data.attribution.costAmount, 0.0)
        assertEquals(3.0, data.revGen.rv, 0.0)
        // contextsdk_signals is kept as a generic struct, so each value is read by its field name.
        assertEquals("still", data.contextsdkSignals.fieldsMap["motion"]!!.stringValue)
        // ppi holds a string where a number is expected, so the field keeps the proto default of 0
        // and adds the only error.
        assertEquals(0, data.ppi)
        // A key the message has no field for is kept as JSON in extraSignals.
        assertEquals("""{"favorite_color":"blue"}""", data.extraSignals)
        assertEquals(1, result.errors.size)
        assertTrue(result.errors[0].contains("ppi"))
    }

    @Test
    fun fieldReadersTellMissingFromWrongValues() {
        val json = JSONObject("""{"none": null, "big": 5000000000, "fraction": 1.5, "count": 3, "text": "x"}""")
        val errors = mutableListOf<String>()

        // An absent key and an explicit null both give null without an error.
        assertNull(getStringOrNullWithError(json, "absent", errors))
        assertNull(getIntOrNullWithError(json, "none", errors))
        assertTrue(errors.isEmpty())

        // Each wrong value gives null plus one error, in call order: big as Int, fraction as Long,
        // text as Double and count as String. Reading 3 as a Double gives 3.0 with no error, so
        // four errors in all.
        assertNull(getIntOrNullWithError(json, "big", errors))
        assertEquals(5_000_000_000L, getLongOrNullWithError(json, "big", errors))
        assertNull(getLongOrNullWithError(json, "fraction", errors))
        assertEquals(3.0, getDoubleOrNullWithError(json, "count", errors)!!, 0.0)
        assertNull(getDoubleOrNullWithError(json, "text", errors))
        assertNull(getStringOrNullWithError(json, "count", errors))
        assertEquals(4, errors.size)
        assertTrue(errors[0].contains("big") && errors[1].contains("fraction"))
    }
}
