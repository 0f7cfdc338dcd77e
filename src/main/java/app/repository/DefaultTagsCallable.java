/*
 * Seeds the tag table with two default tags whose ids are the localised post-workout and
 * pre-workout strings read from the application resources. It returns the row ids produced by the
 * DAO insert, and needs DatabaseProvider.instance to be set before call() runs.
 */
package app.repository;

import com.dalvono.merlin.DalvonoMerlinApplication;
import com.dalvono.merlin.consumer.R;
import com.dalvono.merlin.db.AppDatabaseSchema;

import java.util.concurrent.Callable;

import app.data.DatabaseProvider;

import app.data.dao.TagDao;
import app.data.dao.TagDaoImpl;

import app.model.Tag;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultTagsCallable implements Callable {
    public static final DefaultTagsCallable INSTANCE = new DefaultTagsCallable();

    @Override
    public final Object call() {
        AppDatabaseSchema appDatabaseSchema = DatabaseProvider.instance;
        if (appDatabaseSchema != null) {
            TagDao tagDao = appDatabaseSchema.tagDao();
            // The array order fixes the order of the returned ids: index 0 is post-workout and
            // index 1 is pre-workout.
            Tag[] tags = new Tag[2];

            String postWorkout = DalvonoMerlinApplication.getInstance().getString(R.string.tag_post_workout);
            tags[0] = new Tag(postWorkout);
            String preWorkout = DalvonoMerlinApplication.getInstance().getString(R.string.tag_pre_workout);
            tags[1] = new Tag(preWorkout);

            return ((TagDaoImpl) tagDao).insertIds(tags);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
    }
}
