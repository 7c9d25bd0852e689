/*
 * Stand-in for the phone's camera, a device: a Robolectric shadow of android.hardware.Camera whose
 * takePicture hands the jpeg callback the bytes of the next picture file, in name order, from the
 * folder named by the system property "shots", cycling when it holds fewer files than shots taken.
 */
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

@Implements(Camera.class)
public class ShotsCamera extends ShadowCamera {
	@RealObject
	private Camera camera;
	private int taken;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		File[] pictures = new File(System.getProperty("shots")).listFiles(File::isFile);
		Arrays.sort(pictures);
		try {
			jpeg.onPictureTaken(Files.readAllBytes(pictures[taken++ % pictures.length].toPath()), camera);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
