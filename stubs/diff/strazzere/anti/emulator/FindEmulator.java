/*
 * Stand-in for the anti-emulator library's FindEmulator check, whose method is named here isEmulator
 * after the sign-in value it gives. MainLockActivity sends its answer as "IsEmulator" with the device
 * sign-in: "1" when the device looks like an emulator, else "0".
 * The device counts as an emulator when a build property (FINGERPRINT, MODEL, PRODUCT, HARDWARE)
 * names generic/emulator/sdk/goldfish/ranchu, or when one of the emulator's device files exists.
 */
package diff.strazzere.anti.emulator;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.Locale;

public class FindEmulator {

	private static final String[] BUILD_MARKS = { "generic", "emulator", "sdk", "goldfish", "ranchu" };

	private static final String[] EMULATOR_FILES = { "/dev/qemu_pipe", "/dev/socket/qemud",
			"/dev/goldfish_pipe", "/system/bin/qemu-props", "/sys/qemu_trace" };

	private FindEmulator() {
	}

	public static String isEmulator(Context context) {
		String[] props = { Build.FINGERPRINT, Build.MODEL, Build.PRODUCT, Build.HARDWARE };
		for (String prop : props) {
			if (prop == null) {
				continue;
			}
			String value = prop.toLowerCase(Locale.US);
			for (String mark : BUILD_MARKS) {
				if (value.contains(mark)) {
					return "1";
				}
			}
		}
		for (String path : EMULATOR_FILES) {
			if (new File(path).exists()) {
				return "1";
			}
		}
		return "0";
	}
}
