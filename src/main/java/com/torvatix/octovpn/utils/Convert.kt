package com.torvatix.octovpn.utils

object Convert {

    /**
     * A byte count as a readable size with one decimal: SI units (kB, MB, ... by 1000) or binary
     * units (KiB, MiB, ... by 1024); counts under one unit stay in bytes.
     */
    fun humanReadableByteCountOld(bytes: Long, si: Boolean): String {
        val unit = if (si) 1000 else 1024
        if (bytes < unit) return "$bytes B"
        // After the check above exp runs from 1 to 6 for any Long, so [exp - 1] stays in range;
        // 1536 binary gives "1.5 KiB".
        val exp = (Math.log(bytes.toDouble()) / Math.log(unit.toDouble())).toInt()
        val prefix = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
        return String.format("%.1f %sB", bytes / Math.pow(unit.toDouble(), exp.toDouble()), prefix)
    }

    fun megabyteCount(bytes: Long): Long {
        return bytes / (1024 * 1024)
    }
}
