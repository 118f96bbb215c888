/*
 * Checks the rules ClassificationResultFiltered applies to raw recognitions (which keys are kept,
 * in what order, and which result type follows) and that a result survives a parcel round trip as
 * a RecognitionResultList. It also points OnlineClassifier at a local InferenceServer put into
 * each failure state and checks which ServerRequestFailed exception each state produces, ending
 * with no server at all. Native graphics mode is on, so bitmaps behave as on a device.
 */
package com.quarinex.scanner.ai.siwalu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import app.recognition.ClassificationResults;
import app.recognition.ReadOnlyRecognitionList;

import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedNoInternet;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedServerErrorMaintenanceMode;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedServerErrorOutdatedClient;
import com.quarinex.scanner.exceptions.serverrequestfailed.ServerRequestFailedServerErrorServerOverload;
import com.quarinex.scanner.history.HistoryEntry;
import com.quarinex.scanner.persisting.database.entities.RecognitionResultList;
import com.quarinex.scanner.services.ClassificationServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import settings.AppSettings;
import standin.server.InferenceServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassificationRulesTest {

    @Test
    public void filteringKeepsTheBestGuessAndLikelyClosedWorldBreeds() {
        // Five inputs keep three, sorted 0.6, 0.1, 0.08: cat is dropped even at 0.2, poodle at
        // 0.02 falls below the cut, and whippet at 0.08 stays.
        ClassificationResultFiltered result = filtered("beagle", 0.1, "german_shepherd_dog", 0.6, "cat", 0.2, "poodle", 0.02, "whippet", 0.08);

        assertEquals(Arrays.asList("german_shepherd_dog", "beagle", "whippet"), keys(result.getRecognitions()));
        assertEquals("german_shepherd_dog", result.getBestGuess().getBreedKey());
        assertFalse(result.isNothing());
        // A 0.6 leader makes a mixed breed with major, a lone 0.9 a purebred, and 0.3 with 0.25 a
        // mixed breed without major.
        assertEquals(ResultType.CW_MIXED_BREED_WITH_MAJOR, result.getType());
        assertEquals(ResultType.CW_PUREBRED, filtered("beagle", 0.9).getType());
        assertEquals(ResultType.CW_MIXED_BREED_WITHOUT_MAJOR, filtered("beagle", 0.3, "whippet", 0.25).getType());

        // the database-side list keeps the result across a parcel
        Parcel parcel = Parcel.obtain();
        ClassificationResults.toRecognitionResultList(result).writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written byte.
        parcel.setDataPosition(0);
        RecognitionResultList list = ReadOnlyRecognitionList.CREATOR.createFromParcel(parcel);
        assertEquals(3, list.size());
        assertEquals("german_shepherd_dog", list.bestGuess().getBreedKey());
        assertEquals(ResultType.CW_MIXED_BREED_WITH_MAJOR, list.resultType());
    }

    @Test
    public void nothingAndHumanResults() {
        // When nothing leads, the result is nothing and keeps only that one recognition; an empty
        // list is nothing too.
        ClassificationResultFiltered nothing = filtered("nothing", 0.7, "german_shepherd_dog", 0.3);
        assertTrue(nothing.isNothing());
        assertEquals(1, nothing.getNumberOfRecognitions());
        assertEquals(ResultType.OW_NOTHING, nothing.getType());
        assertTrue(filtered().isNothing());

        // human_being leads at 0.6, cat is dropped, and beagle at 0.3 is kept as the most similar
        // breed.
        ClassificationResultFiltered human = filtered("human_being", 0.6, "cat", 0.1, "beagle", 0.3);
        assertTrue(human.getBestGuess().isHuman());
        assertEquals(Arrays.asList("human_being", "beagle"), keys(human.getRecognitions()));
        assertEquals(ResultType.OW_HUMAN_WITH_SIMILAR_CW, human.getType());
        assertEquals("beagle", human.getMostSimilarClosedWorldForHuman().getBreedKey());
        assertEquals("beagle", human.getMostSimilarClosedWorldForHumanOrBestGuess().getBreedKey());
        // With no breed beside it, a human result is plain OW_HUMAN.
        assertEquals(ResultType.OW_HUMAN, filtered("human_being", 0.9, "cat", 0.1).getType());
    }

    @Test
    public void serverAnswersMapToServerRequestFailures() throws Exception {
        HistoryEntry entry = ClassificationServiceTest.entryShowing("beagle");
        InferenceServer server = new InferenceServer();
        server.start(0);
        // Points the classifier at this server; each state is switched on, checked and switched
        // back before the next.
        AppSettings.getInstance().setServerUrl(server.getUrl());
        try {
            server.setMaintenance(true);
            assertTrue(failureOf(entry) instanceof ServerRequestFailedServerErrorMaintenanceMode);
            server.setMaintenance(false);

            // A minimum version above any client's version code forces the outdated-client answer.
            server.setMinVersionCode(Integer.MAX_VALUE);
            assertTrue(failureOf(entry) instanceof ServerRequestFailedServerErrorOutdatedClient);
            server.setMinVersionCode(0);

            // Zero requests per minute and zero concurrent requests both come back as server
            // overload.
            server.setMaxRequestsPerMinute(0);
            assertTrue(failureOf(entry) instanceof ServerRequestFailedServerErrorServerOverload);
            server.setMaxRequestsPerMinute(Integer.MAX_VALUE);

            server.setMaxConcurrentRequests(0);
            assertTrue(failureOf(entry) instanceof ServerRequestFailedServerErrorServerOverload);
        } finally {
            // Stopped in finally, so the last check finds nothing at the configured URL.
            server.stop();
        }
        // no server and no network
        assertTrue(failureOf(entry) instanceof ServerRequestFailedNoInternet);
    }

    private static Exception failureOf(HistoryEntry entry) {
        OnlineClassifier classifier = new OnlineClassifier();
        try {
            classifier.classify(entry);
            // AssertionError is an Error, not an Exception, so the catch below does not swallow it
            // and the test fails when classification succeeds.
            throw new AssertionError("classified despite the server's state");
        } catch (Exception e) {
            return e;
        } finally {
            // The classifier is released whether classify returned or threw.
            classifier.release();
        }
    }

    private static ClassificationResultFiltered filtered(Object... keysAndConfidences) {
        ArrayList<ClassificationRecognition> recognitions = new ArrayList<>();
        // Arguments are read as key, confidence pairs; confidences must be double literals, since
        // an Integer fails the Double cast, and an odd count runs off the end of the array.
        for (int i = 0; i < keysAndConfidences.length; i += 2) {
            recognitions.add(new ClassificationRecognition((String) keysAndConfidences[i], (Double) keysAndConfidences[i + 1]));
        }
        return new ClassificationResultFiltered(recognitions);
    }

    private static List<String> keys(List<ClassificationRecognition> recognitions) {
        List<String> keys = new ArrayList<>();
        // Keeps the list's order so tests can assert the sorting.
        for (ClassificationRecognition recognition : recognitions) keys.add(recognition.getBreedKey());
        return keys;
    }
}
